/*
 * Defines a cancellation callback that receives the cancel cause. UserSupplied wraps a
 * CauseHandler and forwards each invocation to it; its toString names the handler's class and this
 * wrapper's hex address for debugging.
 */
package unnamed;

public interface CancelHandler extends PendingState {
   void invoke(Throwable cause);

   public static final class UserSupplied implements CancelHandler {
      public final CauseHandler handler;

      public UserSupplied(CauseHandler handler) {
         this.handler = handler;
      }

      @Override
      public void invoke(Throwable cause) {
         this.handler.handle(cause);
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("CancelHandler.UserSupplied[");
         builder.append(DebugStrings.simpleClassName(this.handler));
         builder.append("@");
         builder.append(DebugStrings.hexAddress(this));
         builder.append(']');
         return builder.toString();
      }
   }
}
