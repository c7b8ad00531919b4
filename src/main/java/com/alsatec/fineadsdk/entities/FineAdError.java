/*
 * Wraps an error of any type with a noFill flag that starts false and changes only through
 * setNoFill or the public field.
 */
package com.alsatec.fineadsdk.entities;

import com.facebook.ads.AdError;

public class FineAdError<T> {

    public T error;
    public boolean noFill;

    public FineAdError(T t) {
        noFill = false;

        error = t;
    }

    /**
     * A null error gives a placeholder, an AdError gives its code and message joined with no
     * separator (code 5 with message "x" gives "5x"), and anything else gives its string form.
     */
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

    public void setNoFill(boolean noFill) {
        this.noFill = noFill;
    }

    @Override
    public String toString() {
        return "FineAdError{" +
                "error=" + describeError() +
                '}';
    }

    public boolean isNoFill() {
        return noFill;
    }
}
