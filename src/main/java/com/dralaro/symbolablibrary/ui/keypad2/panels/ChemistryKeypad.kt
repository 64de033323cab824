/*
 * Builds a periodic-table keypad. chemistryRows produces ten rows of 18 square cells, which are
 * element keys and blank spacers, and ChemistryKeypad passes them to its KeypadPanel superclass
 * with a light hairline separator style. Each element key carries its symbol as a TapAction.Key
 * string. The init block then walks the panel's views and attaches a long-press handler. The
 * handler reads each view's descriptor, looks its symbol up in elementNames and shows the full
 * name in a short Toast. A symbol string in the rows and its key in the map must match exactly for
 * a name to appear.
 */
package com.dralaro.symbolablibrary.ui.keypad2.panels

import android.content.Context
import android.util.AttributeSet
import android.widget.Toast
import com.dralaro.symbolablibrary.ui.keypad2.Descriptor
import com.dralaro.symbolablibrary.ui.keypad2.Ratio
import com.dralaro.symbolablibrary.ui.keypad2.TapAction
import com.dralaro.symbolablibrary.ui.keypad2.Theme
import com.dralaro.symbolablibrary.ui.keypad2.components.KeypadPanel
import com.dralaro.symbolablibrary.ui.keypad2.components.SeparatorStyle

/**
 * Each row holds 18 cells. For example, row1 is 1 key + 16 spacers + 1 key = 18, and row8 is 2
 * keys + 1 spacer + 15 keys = 18. Because this is a top-level function, it can run as a superclass
 * constructor argument, before any instance state exists.
 */
private fun chemistryRows(): List<List<Descriptor>> {
    // Element keys get a fixed square ratio and the WhiteGray theme. The spacer below takes only
    // the ratio call, so it stays square without the theme call.
    fun Descriptor.styled() = this.ratio(Ratio.FixedSquare).theme(Theme.WhiteGray)

    // Wraps a symbol as a key tap action. The same string later serves as the lookup key into
    // elementNames.
    fun toDescriptor(string: String) = Descriptor(TapAction.Key(string)).styled()

    // A square cell with no tap action, used to fill grid positions that have no element.
    fun spacer() = Descriptor(TapAction.NoActionSpacer).ratio(Ratio.FixedSquare)

    // The same spacer descriptor repeated count times
    fun spacers(count: Int): List<Descriptor> {
        val spacerDescriptor = spacer()
        // The list holds count references to one descriptor. (0 until count) is empty when count
        // is 0 or negative, so the result is an empty list rather than an error.
        return (0 until count).map { spacerDescriptor }
    }

    // H sits in the first column and He in the last, with 16 spacers between them.
    val row1 = listOf(
        toDescriptor("H")) +
            spacers(16) +
            listOf(toDescriptor("He")
    )
    // Two keys, then 10 spacers, then 6 keys, for 18 cells in total.
    val row2 = listOf(
        toDescriptor("Li"),
        toDescriptor("Be")) +
            spacers(10)+
            listOf(
        toDescriptor("B"),
        toDescriptor("C"),
        toDescriptor("N"),
        toDescriptor("O"),
        toDescriptor("F"),
        toDescriptor("Ne")
    )
    // Same 2 + 10 + 6 layout as row2.
    val row3 = listOf(
        toDescriptor("Na"),
        toDescriptor("Mg")) +
            spacers(10)+
            listOf(
        toDescriptor("Al"),
        toDescriptor("Si"),
        toDescriptor("P"),
        toDescriptor("S"),
        toDescriptor("Cl"),
        toDescriptor("Ar")
    )
    // This row and row7 are full, with 18 keys each and no spacers.
    val row6 = listOf<Descriptor>(
        toDescriptor("K"),
        toDescriptor("Ca"),
        toDescriptor("Sc"),
        toDescriptor("Ti"),
        toDescriptor("V"),
        toDescriptor("Cr"),
        toDescriptor("Mn"),
        toDescriptor("Fe"),
        toDescriptor("Co"),
        toDescriptor("Ni"),
        toDescriptor("Cu"),
        toDescriptor("Zn"),
        toDescriptor("Ga"),
        toDescriptor("Ge"),
        toDescriptor("As"),
        toDescriptor("Se"),
        toDescriptor("Br"),
        toDescriptor("Kr")
    )
    val row7 = listOf<Descriptor>(
        toDescriptor("Rb"),
        toDescriptor("Sr"),
        toDescriptor("Y"),
        toDescriptor("Zr"),
        toDescriptor("Nb"),
        toDescriptor("Mo"),
        toDescriptor("Tc"),
        toDescriptor("Ru"),
        toDescriptor("Rh"),
        toDescriptor("Pd"),
        toDescriptor("Ag"),
        toDescriptor("Cd"),
        toDescriptor("In"),
        toDescriptor("Sn"),
        toDescriptor("Sb"),
        toDescriptor("Te"),
        toDescriptor("I"),
        toDescriptor("Xe")
    )
    // The third cell is a spacer because La is placed in the lanthanide row instead, which leaves
    // 15 keys after it.
    val row8 = listOf<Descriptor>(
        toDescriptor("Cs"),
        toDescriptor("Ba"),
        spacer(),
        toDescriptor("Hf"),
        toDescriptor("Ta"),
        toDescriptor("W"),
        toDescriptor("Re"),
        toDescriptor("Os"),
        toDescriptor("Ir"),
        toDescriptor("Pt"),
        toDescriptor("Au"),
        toDescriptor("Hg"),
        toDescriptor("Tl"),
        toDescriptor("Pb"),
        toDescriptor("Bi"),
        toDescriptor("Po"),
        toDescriptor("At"),
        toDescriptor("Rn")
    )
    // Mirrors row8: Ac goes to the actinide row, so the third cell is a spacer.
    val row9 = listOf(
        toDescriptor("Fr"),
        toDescriptor("Ra"),
        spacer(),
        toDescriptor("Rf"),
        toDescriptor("Db"),
        toDescriptor("Sg"),
        toDescriptor("Bh"),
        toDescriptor("Hs"),
        toDescriptor("Mt"),
        toDescriptor("Ds"),
        toDescriptor("Rg"),
        toDescriptor("Cn"),
        toDescriptor("Uut"),
        toDescriptor("Fl"),
        toDescriptor("Uup"),
        toDescriptor("Lv"),
        toDescriptor("Uus"),
        toDescriptor("Uuo")
    )
    // A row of 18 spacers that leaves a blank line between the main table and the two bottom rows.
    val row11 = spacers(18)
    // Two leading spacers and one trailing spacer around 15 keys make 18 cells, which places La in
    // the third column.
    val rowLandThanides = listOf(
        spacer(),
        spacer(),
        toDescriptor("La"),
        toDescriptor("Ce"),
        toDescriptor("Pr"),
        toDescriptor("Nd"),
        toDescriptor("Pm"),
        toDescriptor("Sm"),
        toDescriptor("Eu"),
        toDescriptor("Gd"),
        toDescriptor("Tb"),
        toDescriptor("Dy"),
        toDescriptor("Ho"),
        toDescriptor("Er"),
        toDescriptor("Tm"),
        toDescriptor("Yb"),
        toDescriptor("Lu"),
        spacer()
    )
    // Same layout as the lanthanide row, with Ac in the third column.
    val rowActinides = listOf(
        spacer(),
        spacer(),
        toDescriptor("Ac"),
        toDescriptor("Th"),
        toDescriptor("Pa"),
        toDescriptor("U"),
        toDescriptor("Np"),
        toDescriptor("Pu"),
        toDescriptor("Am"),
        toDescriptor("Cm"),
        toDescriptor("Bk"),
        toDescriptor("Cf"),
        toDescriptor("Es"),
        toDescriptor("Fm"),
        toDescriptor("Md"),
        toDescriptor("No"),
        toDescriptor("Lr"),
        spacer()
    )

    // The outer list's order is the order handed to KeypadPanel, ten rows in all.
    return listOf(
        row1,
        row2,
        row3,
        row6,
        row7,
        row8,
        row9,
        row11,
        rowLandThanides,
        rowActinides
    )
}

/**
 * JvmOverloads generates the Java constructor overloads, with attrs defaulting to null and
 * defStyle to 0, so the view can be built from code or from XML inflation.
 */
class ChemistryKeypad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):
    KeypadPanel(chemistryRows(), context, attrs, defStyle, SeparatorStyle.HairlineLight)
{
    /**
     * Maps a symbol to its name and is read only by the long-press handler. A symbol with no entry
     * here shows no toast.
     */
    private val elementNames = hashMapOf<String,String>(
        "H" to "Hydrogen",
        "He" to "Helium",
        "Li" to "Lithium",
        "Be" to "Beryllium",
        "B" to "Boron",
        "C" to "Carbon",
        "N" to "Nitrogen",
        "O" to "Oxygen",
        "F" to "Fluorine",
        "Ne" to "Neon",
        "Na" to "Sodium",
        "Mg" to "Magnesium",
        "Al" to "Aluminum",
        "Si" to "Silicon",
        "P" to "Phosphorus",
        "S" to "Sulfur",
        "Cl" to "Chlorine",
        "Ar" to "Argon",
        "K" to "Potassium",
        "Ca" to "Calcium",
        "Sc" to "Scandium",
        "Ti" to "Titanium",
        "V" to "Vanadium",
        "Cr" to "Chromium",
        "Mn" to "Manganese",
        "Fe" to "Iron",
        "Co" to "Cobalt",
        "Ni" to "Nickel",
        "Cu" to "Copper",
        "Zn" to "Zinc",
        "Ga" to "Gallium",
        "Ge" to "Germanium",
        "As" to "Arsenic",
        "Se" to "Selenium",
        "Br" to "Bromine",
        "Kr" to "Krypton",
        "Rb" to "Rubidium",
        "Sr" to "Strontium",
        "Y" to "Yttrium",
        "Zr" to "Zirconium",
        "Nb" to "Niobium",
        "Mo" to "Molybdenum",
        "Tc" to "Technetium",
        "Ru" to "Ruthenium",
        "Rh" to "Rhodium",
        "Pd" to "Palladium",
        "Ag" to "Silver",
        "Cd" to "Cadmium",
        "In" to "Indium",
        "Sn" to "Tin",
        "Sb" to "Antimony",
        "Te" to "Tellurium",
        "I" to "Iodine",
        "Xe" to "Xenon",
        "Cs" to "Caesium",
        "Ba" to "Barium",
        "Hf" to "Hafnium",
        "Ta" to "Tantalum",
        "W" to "Tungsten",
        "Re" to "Rhenium",
        "Os" to "Osmium",
        "Ir" to "Iridium",
        "Pt" to "Platinum",
        "Au" to "Gold",
        "Hg" to "Mercury",
        "Tl" to "Thallium",
        "Pb" to "Lead",
        "Bi" to "Bismuth",
        "Po" to "Polonium",
        "At" to "Astatine",
        "Rn" to "Radon",
        "Fr" to "Francium",
        "Ra" to "Radium",
        "Rf" to "Rutherfordium",
        "Db" to "Dubnium",
        "Sg" to "Seaborgium",
        "Bh" to "Bohrium",
        "Hs" to "Hassium",
        "Mt" to "Meitnerium",
        "Ds" to "Darmstadtium",
        "Rg" to "Roentgenium",
        "Cn" to "Copernicium",
        "Uut" to "Ununtrium",
        "Fl" to "Flerovium",
        "Uup" to "Ununpentium",
        "Lv" to "Livermorium",
        "Uus" to "Ununseptium",
        "Uuo" to "Ununoctium",
        "La" to "Lanthanum",
        "Ce" to "Cerium",
        "Pr" to "Praseodymium",
        "Nd" to "Neodymium",
        "Pm" to "Promethium",
        "Sm" to "Samarium",
        "Eu" to "Europium",
        "Gd" to "Gadolinium",
        "Tb" to "Terbium",
        "Dy" to "Dysprosium",
        "Ho" to "Holmium",
        "Er" to "Erbium",
        "Tm" to "Thulium",
        "Yb" to "Ytterbium",
        "Lu" to "Lutetium",
        "Ac" to "Actinium",
        "Th" to "Thorium",
        "Pa" to "Protactinium",
        "U" to "Uranium",
        "Np" to "Neptunium",
        "Pu" to "Plutonium",
        "Am" to "Americium",
        "Cm" to "Curium",
        "Bk" to "Berkelium",
        "Cf" to "Californium",
        "Es" to "Einsteinium",
        "Fm" to "Fermium",
        "Md" to "Mendelevium",
        "No" to "Nobelium",
        "Lr" to "Lawrencium"
    )
    init{
        // Long-pressing an element key shows its full name
        for (kv in allViews) {
            // The lambda reads elementNames when the press happens, not during construction.
            kv.keypadAtom.concreteView.setOnLongClickListener {
                // Spacers carry NoActionSpacer, so this as? cast yields null for them.
                val keyAction = kv.descriptor.tapAction as? TapAction.Key
                val keyString = keyAction?.string
                // A cell that is not a key still consumes the long press but shows nothing.
                if (null == keyString) {
                    return@setOnLongClickListener true
                } else {

                    // For example, long-pressing the Fe key looks up "Fe" and shows "Iron".
                    val fullName = elementNames[keyString]
                    if (null != fullName) {
                        Toast.makeText(context, fullName, Toast.LENGTH_SHORT).show()
                    }
                }
                // Returning true reports the long press as handled whether or not a toast was
                // shown.
                true
            }

        }
    }
}
