/*
 * Turns each rollout assignment in a changed RolloutsState into a RolloutAssignmentEntry and
 * passes the full list to UserMetadataStore, then logs the update.
 */
package app.crashlytics.support

import metadata.RolloutAssignmentEntry
import metadata.UserMetadataStore
import rollouts.RolloutsState
import rollouts.RolloutsStateSubscriber

class RolloutsStateListener(
    private val userMetadata: UserMetadataStore
) : RolloutsStateSubscriber {

    override fun onRolloutsStateChanged(rolloutsState: RolloutsState) {
        // buildList keeps the assignments' order. A state with no assignments still produces an
        // empty list, and that list is passed to updateRolloutsState.
        val rolloutEntries: List<RolloutAssignmentEntry> = buildList {
            rolloutsState.rolloutAssignments.forEach { assignment ->
                add(
                    RolloutAssignmentEntry.create(
                        assignment.rolloutId,
                        assignment.parameterKey,
                        assignment.parameterValue,
                        assignment.variantId,
                        assignment.templateVersion
                    )
                )
            }
        }

        userMetadata.updateRolloutsState(rolloutEntries)

        Logger.instance.log("Updated Crashlytics Rollout State")
    }
}
