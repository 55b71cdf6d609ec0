// Stand-in for the remote-config rollouts subscriber (not served here): told each new state.
package rollouts;

public interface RolloutsStateSubscriber {
    void onRolloutsStateChanged(RolloutsState rolloutsState);
}
