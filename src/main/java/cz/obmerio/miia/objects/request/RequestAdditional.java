/*
 * Holds email, zip code, birth date and sex as strings, all set together in the constructor, with
 * no accessors.
 */
package cz.obmerio.miia.objects.request;

public class RequestAdditional {

    String email;
    String zip_code;
    String birth_date;
    String sex;

    public RequestAdditional(String email, String zip_code, String birth_date, String sex) {
        this.email = email;
        this.zip_code = zip_code;
        this.birth_date = birth_date;
        this.sex = sex;
    }
}
