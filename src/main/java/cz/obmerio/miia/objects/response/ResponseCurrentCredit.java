/*
 * Holds a single integer credit value, which is 0 when the key is absent.
 */
package cz.obmerio.miia.objects.response;

public class ResponseCurrentCredit {

    int credit;

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }
}
