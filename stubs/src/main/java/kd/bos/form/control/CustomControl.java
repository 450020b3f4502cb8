/*
 * Host stand-in: a custom client control; keeps the last data sent to the client.
 */
package kd.bos.form.control;

public class CustomControl extends Control {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
