package cz.obmerio.miia.objects.response;

/**
 * Wi-Fi network to install. encoding indexes TEncMode.values(): 0 none, 2 WEP, 3 WPA, 4 WPA2,
 * 5 WPA2 enterprise (with user and password).
 */
public class Profile {

    String ssid;
    String user;
    String password;
    int encoding;
    int priority;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Sent in the install log, so the password is left out.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "ssid='" + ssid + '\'' +
                ", user='" + user + '\'' +
                ", encoding=" + encoding +
                ", priority=" + priority +
                '}';
    }
}
