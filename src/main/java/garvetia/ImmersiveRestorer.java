package garvetia;

// Restore the above when we come back
class ImmersiveRestorer implements Runnable {
   final VisibilityListener listener;

   ImmersiveRestorer(final VisibilityListener listener) {
      this.listener = listener;
   }

   /**
    * Re-applies exactly the flags captured when the listener was created.
    */
   public void run() {
      this.listener.decor.setSystemUiVisibility(this.listener.visibility);
   }
}
