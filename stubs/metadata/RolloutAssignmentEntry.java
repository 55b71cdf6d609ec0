// Stand-in for the crash-report internals' rollout entry (not served here): one rollout assignment
// as the user metadata keeps it.
package metadata;

/**
 * No equals or hashCode: equal-valued entries are not equal here, unlike the AutoValue
 * crash-report class.
 */
public final class RolloutAssignmentEntry {
    private final String rolloutId;
    private final String parameterKey;
    private final String parameterValue;
    private final String variantId;
    private final long templateVersion;

    private RolloutAssignmentEntry(String rolloutId, String parameterKey, String parameterValue, String variantId, long templateVersion) {
        this.rolloutId = rolloutId;
        this.parameterKey = parameterKey;
        this.parameterValue = parameterValue;
        this.variantId = variantId;
        this.templateVersion = templateVersion;
    }

    public static RolloutAssignmentEntry create(String rolloutId, String parameterKey, String parameterValue, String variantId, long templateVersion) {
        return new RolloutAssignmentEntry(rolloutId, parameterKey, parameterValue, variantId, templateVersion);
    }

    @Override
    public String toString() {
        return rolloutId + ":" + parameterKey + "=" + parameterValue + " (variant " + variantId + ", template " + templateVersion + ")";
    }
}
