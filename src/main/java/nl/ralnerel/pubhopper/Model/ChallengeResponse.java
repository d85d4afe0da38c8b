/*
 * Read-only Gson wrapper that holds both shapes in one type: whichever key a response lacks leaves
 * its field null, so callers check the one they expect.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the challenge lists and the challenge details.
 */
public class ChallengeResponse implements Serializable {

    @SerializedName("challenges")
    @Expose
    private List<Challenge> challenges = null;
    @SerializedName("challenge")
    @Expose
    private Challenge challenge;

    public List<Challenge> getChallenges() {
        return challenges;
    }

    public Challenge getChallenge() {
        return challenge;
    }
}
