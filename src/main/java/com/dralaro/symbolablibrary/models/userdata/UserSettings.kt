/*
 * Holds display preferences, defaulting to five decimal places and fully shown steps.
 */
package com.dralaro.symbolablibrary.models.userdata

class UserSettings {
    enum class StepOptions {
        showSteps,
        hideSteps,
        stepByStep,
        challenge    
    }

    var numDecimalDisplay = 5

    var steps: StepOptions = StepOptions.showSteps
}
