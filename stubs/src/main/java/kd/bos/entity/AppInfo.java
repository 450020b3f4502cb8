/*
 * Host stand-in: an application's metadata, its number and id.
 */
package kd.bos.entity;

public class AppInfo {

    private final String number;
    private final String id;

    public AppInfo(String number, String id) {
        this.number = number;
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getId() {
        return id;
    }
}
