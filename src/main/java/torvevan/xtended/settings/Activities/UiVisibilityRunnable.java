package torvevan.xtended.settings.Activities;

class UiVisibilityRunnable implements Runnable {
    final ImmersiveHolder owner;

    UiVisibilityRunnable(ImmersiveHolder holder) {
        this.owner = holder;
    }

    public void run() {
        // Applies the combined system UI flags 5126 to the owner's view; the value is passed
        // through unchanged.
        this.owner.view.setSystemUiVisibility(5126);
    }
}
