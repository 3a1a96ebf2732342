/*
 * Declares a contract that supplies a default value and produces values from a current value or
 * from restored input.
 */
package app.ads.api;

import stream.InputSource;
import stream.OutputSink;
import task.ResultCallback;

public interface DefaultValueSource {
   Object getDefaultValue();

   Object resolve(Object currentValue, OutputSink property, ResultCallback context);

   Object restore(InputSource restoredValue, ResultCallback context);
}
