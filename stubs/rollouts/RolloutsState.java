// Stand-in for the remote-config rollouts state (not served here): the current rollout
// assignments, in the order given.
package rollouts;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class RolloutsState {
    private final Set<RolloutAssignment> rolloutAssignments;

    public RolloutsState(Set<RolloutAssignment> rolloutAssignments) {
        this.rolloutAssignments = Collections.unmodifiableSet(new LinkedHashSet<>(rolloutAssignments));
    }

    public Set<RolloutAssignment> getRolloutAssignments() {
        return rolloutAssignments;
    }
}
