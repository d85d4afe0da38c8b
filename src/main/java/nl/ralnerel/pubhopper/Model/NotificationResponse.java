/*
 * Wraps one JSON response that carries four separate notification arrays, keyed all, received,
 * send and issued. Gson fills each list on its own, and nothing here relates them or checks that
 * one holds the others.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationResponse implements Serializable{

    /**
     * Each list starts null, so any key missing from the JSON stays null rather than empty, and
     * callers need a null check before iterating.
     */
    @SerializedName("all")
    @Expose
    private List<Notification> all = null;
    @SerializedName("received")
    @Expose
    private List<Notification> received = null;

    @SerializedName("send")
    @Expose
    private List<Notification> send = null;

    @SerializedName("issued")
    @Expose
    private List<Notification> issued = null;

    public List<Notification> getAll() {
        return all;
    }

    public void setAll(List<Notification> all) {
        this.all = all;
    }

    public List<Notification> getReceived() {
        return received;
    }

    public void setReceived(List<Notification> received) {
        this.received = received;
    }

    public List<Notification> getSend() {
        return send;
    }

    public void setSend(List<Notification> send) {
        this.send = send;
    }

    public List<Notification> getIssued() {
        return issued;
    }

    public void setIssued(List<Notification> issued) {
        this.issued = issued;
    }
}
