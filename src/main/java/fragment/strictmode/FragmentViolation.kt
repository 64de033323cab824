package fragment.strictmode

import androidx.fragment.app.Fragment

/** Base class for strict mode violations raised for a fragment. */
abstract class FragmentViolation(val fragment: Fragment, message: String) :
    RuntimeException(message)
