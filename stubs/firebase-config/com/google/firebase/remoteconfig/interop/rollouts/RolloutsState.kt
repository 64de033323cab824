// Stand-in for Firebase Remote Config interop's RolloutsState: the rollouts a config container
// assigns.
package com.google.firebase.remoteconfig.interop.rollouts

class RolloutsState(val rolloutAssignments: Set<String>)
