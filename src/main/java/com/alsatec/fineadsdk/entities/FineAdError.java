package com.alsatec.fineadsdk.entities;

import com.facebook.ads.AdError;

public class FineAdError<T> {

    public T error;
    public boolean reported;

    public FineAdError(T t) {
        reported = false;

        error = t;
    }

    private String describeError() {
        if (error == null) {
            return "null error info";
        }

        if (error instanceof AdError) {
            AdError adError = (AdError) error;
            return adError.getErrorCode() + adError.getErrorMessage();
        }

        return "error " + error;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    @Override
    public String toString() {
        return "FineAdError{" +
                "error=" + describeError() +
                '}';
    }

    public boolean getReported() {
        return reported;
    }
}
