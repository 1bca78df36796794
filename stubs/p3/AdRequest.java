// Stand-in for the ads SDK's ad request (see com.google.android.gms.ads.AdView); it carries nothing.
package p3;

public final class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static final class Builder {
    }
}
