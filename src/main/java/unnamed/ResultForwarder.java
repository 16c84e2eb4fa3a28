package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ResultForwarder implements ResultCallback {

	public final String key;

	public final List values;

	public final ResultSink target;

	public ResultForwarder(ResultSink target, String key, List values) {
      this.key = key;
      this.values = values;
      // Only the target is required; key and values may be null.
      this.target = Objects.requireNonNull(target);
	}

	@Override
	public final void report(String source, int status, Throwable error, byte[] data, Map headers) {
      // Always reports success (true) and passes on the status, error and data; the source and
      // headers are dropped.
      this.target.deliver(true, status, error, data, this.key, this.values);
    }
}
