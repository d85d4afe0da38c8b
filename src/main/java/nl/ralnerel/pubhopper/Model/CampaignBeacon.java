/*
 * Read-only Gson mapping of the beacon identifiers; the three fields together name one beacon.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The beacon of a campaign: its UUID (varchar), major and minor.
 */
public class CampaignBeacon implements Serializable {

    /**
     * Read from the JSON key varchar and kept as text; major and minor are boxed and null when
     * absent.
     */
    @SerializedName("varchar")
    @Expose
    private String varchar;
    @SerializedName("major")
    @Expose
    private Integer major;
    @SerializedName("minor")
    @Expose
    private Integer minor;

    public String getVarchar() {
        return varchar;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }
}
