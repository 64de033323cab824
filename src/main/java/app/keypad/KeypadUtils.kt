/*
 * Stateless helpers with no shared state, so each call stands alone. They rescale numbers, build
 * strings with StringBuilder, and lowercase text by locale. Others chain Descriptor builder calls,
 * pair an MTMathAtom with a label, and add CameraX surface configs to a SurfaceCombination. One
 * sets a button's text from a fragment's string resource.
 */
package app.keypad

import android.widget.Button
import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceConfig.ConfigSize
import androidx.camera.core.impl.SurfaceConfig.ConfigType
import com.agog.mathdisplay.parse.MTMathAtom
import com.agog.mathdisplay.parse.MTMathAtomType
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.Ratio
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import java.util.Locale

object KeypadUtils {
    /**
     * Subtracts baseValue, then scales and adds offset; for example value 10, base 4, scale 2 and
     * offset 1 gives (10-4)*2+1 = 13.
     */
    fun scaleAndOffset(value: Float, baseValue: Float, scale: Float, offset: Float): Float {
        return (value - baseValue) * scale + offset
    }

    /**
     * Adds item to items and returns a new SurfaceCombination for the caller to fill next.
     */
    fun addToListAndCreate(
        items: java.util.ArrayList<SurfaceCombination>,
        item: SurfaceCombination,
    ): SurfaceCombination {
        items.add(item)
        return SurfaceCombination()
    }

    fun styleDescriptor(
        descriptor: Descriptor,
        style: Int,
        ratio: Ratio,
        theme: Theme,
    ): Descriptor {
        // The calls run in the order text, ratio, theme, each on the result of the previous one.
        return descriptor.text(style).ratio(ratio).theme(theme)
    }

    fun getFromEnd(offset: Int, array: java.util.ArrayList<Any>): Any {
        // Offset counts back from the end, so 1 is the last element; with size 5 and offset 2 the
        // index is 3, and an offset of 0 or above the size throws IndexOutOfBoundsException.
        return array[array.size - offset]
    }

    fun appendInt(value: Int, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    fun appendIntAndString(value: Int, prefix: String, suffix: String): String {
        return StringBuilder(prefix).append(value).append(suffix).toString()
    }

    fun concatFive(first: String, second: String, third: String, fourth: String, fifth: String): String {
        return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
    }

    fun toLowerCaseLocalized(
        locale: Locale,
        localeMessage: String,
        text: String,
        targetLocale: Locale,
        resultMessage: String,
    ): String {
        return text.lowercase(targetLocale)
    }

    @JvmStatic
    fun concatBuilder(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder {
        return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
    }

    fun createMathPair(
        atomType: MTMathAtomType,
        atomValue: String,
        labelValue: String,
    ): Pair<*, *> {
        val mathAtom = MTMathAtom(atomType, atomValue)
        return Pair(mathAtom, labelValue)
    }

    fun addSurfaceConfig(
        configType: ConfigType,
        configSize: ConfigSize,
        format: Long,
        configList: SurfaceCombination,
    ) {
        // SurfaceConfig.create combines type, size and format into one config, which is appended
        // to the given combination.
        configList.addSurfaceConfig(SurfaceConfig.create(configType, configSize, format))
    }

    fun setButtonLabel(
        keyboardFragment: KeyboardFragment,
        labelResId: Int,
        button: Button,
    ) {
        // The label is resolved by resource ID through the fragment's resources rather than passed
        // as text.
        button.text = keyboardFragment.resources.getString(labelResId)
    }
}
