/*
 * Value holder for a user agent and a list of used dates. It rejects nulls when constructed and
 * compares by value against any HeartBeatResult.
 */
package unnamed;

import com.google.firebase.heartbeatinfo.HeartBeatResult;

import java.util.List;

public final class HeartBeatResultImpl extends HeartBeatResult {
  public final String userAgent;
  public final List<String> usedDates;

  public HeartBeatResultImpl(String userAgent, List<String> usedDates) {
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    }
    this.userAgent = userAgent;
    // Both checks run before use, so equals and hashCode can dereference the fields without null
    // checks.
    if (usedDates == null) {
      throw new NullPointerException("Null usedDates");
    }
    // The list reference is kept as passed, so later changes the caller makes to it show through
    // getUsedDates.
    this.usedDates = usedDates;
  }

  @Override
  public List<String> getUsedDates() {
    return usedDates;
  }

  @Override
  public String getUserAgent() {
    return userAgent;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any HeartBeatResult is read through its getters, so another implementation with matching
    // values compares equal.
    if (o instanceof HeartBeatResult) {
      HeartBeatResult that = (HeartBeatResult) o;
      return userAgent.equals(that.getUserAgent()) && usedDates.equals(that.getUsedDates());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash mixes the same two fields that equals compares, which keeps equal objects' hashes
    // equal.
    return (userAgent.hashCode() ^ 1000003) * 1000003 ^ usedDates.hashCode();
  }

  @Override
  public String toString() {
    return "HeartBeatResult{userAgent=" + userAgent + ", usedDates=" + usedDates + "}";
  }
}
