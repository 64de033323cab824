// Stand-in for androidx.media's RatingCompat: a rating of one style and its value.
package android.support.v4.media;

public final class RatingCompat {
    private final int mRatingStyle;
    private final float mRatingValue;

    public RatingCompat(int ratingStyle, float rating) {
        mRatingStyle = ratingStyle;
        mRatingValue = rating;
    }
}
