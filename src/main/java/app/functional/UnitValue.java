/*
 * Singleton value with a private constructor, whose toString always yields the text kotlin.Unit.
 */
package app.functional;

public final class UnitValue {
   public static final UnitValue INSTANCE = new UnitValue();

   private UnitValue() {
   }

   public String toString() {
      return "kotlin.Unit";
   }
}
