package kr.cylevia.documentrecognition_ar.util;

/**
 * Outcome of a billing operation: the store's response code (0 is success; negative codes are
 * IabHelper's own errors) and a message.
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
