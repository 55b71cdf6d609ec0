// Stand-in for the crash-report internals' user metadata (not served here): keeps the latest
// rollout entries it is given.
package metadata;

import java.util.ArrayList;
import java.util.List;

public class UserMetadataStore {
    private List<RolloutAssignmentEntry> rollouts = new ArrayList<>();

    /** Replaces the kept entries. */
    public synchronized void updateRolloutsState(List<RolloutAssignmentEntry> entries) {
        rollouts = new ArrayList<>(entries);
    }

    @Override
    public synchronized String toString() {
        return "UserMetadataStore{rollouts=" + rollouts + "}";
    }
}
