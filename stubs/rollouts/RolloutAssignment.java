// Stand-in for the remote-config rollout assignment (not served here): one rollout's parameter
// value and variant.
package rollouts;

/**
 * No equals or hashCode: equal-valued assignments stay apart in sets, unlike the AutoValue class.
 */
public final class RolloutAssignment {
    private final String rolloutId;
    private final String variantId;
    private final String parameterKey;
    private final String parameterValue;
    private final long templateVersion;

    public RolloutAssignment(String rolloutId, String variantId, String parameterKey, String parameterValue, long templateVersion) {
        this.rolloutId = rolloutId;
        this.variantId = variantId;
        this.parameterKey = parameterKey;
        this.parameterValue = parameterValue;
        this.templateVersion = templateVersion;
    }

    public String getRolloutId() {
        return rolloutId;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getParameterKey() {
        return parameterKey;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public long getTemplateVersion() {
        return templateVersion;
    }
}
