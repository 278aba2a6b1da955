package garvetia;

final class InterpolatedState {
    /**
     * Sets this state to a blend of {@code last} and {@code next} by {@code progress};
     * alpha only starts to change after the halfway point.
     */
    public void interpolate(InterpolatedState last, InterpolatedState next, float progress) {
        // Plain linear blend, e.g. left 0 to 100 at 0.25 gives 25.
        left = last.left * (1 - progress) + next.left * progress;
        top = last.top * (1 - progress) + next.top * progress;
        right = last.right * (1 - progress) + next.right * progress;
        bottom = last.bottom * (1 - progress) + next.bottom * progress;
        // handle alpha as a special edge case
        float progressAlpha = Math.max(0, progress - 0.5f) * 2;
        alpha = last.alpha * (1 - progressAlpha) + next.alpha * progressAlpha;
    }

    float left;
    float top;
    float right;
    float bottom;
    float alpha;
}
