/*
 * Static helpers that call Android's view-inspection APIs and RecyclerView's styleable attribute
 * saving.
 */
package app.practice.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewInspector {
    public static void ensureInspected() {
    }

    /**
     * Registers an int property named iconPadding with the mapper under the given attribute id,
     * and returns the id the mapper assigns for later reads.
     */
    public static int mapIconPadding(PropertyMapper mapper, int id) {
        return mapper.mapInt("iconPadding", id);
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    public static void saveStyleableAttributes(RecyclerView recyclerView, Context context, int[] attrArr, AttributeSet attributeSet, TypedArray typedArray, int styleAttrId) {
        // The final 0 is passed as the default style resource.
        recyclerView.saveAttributeDataForStyleable(context, attrArr, attributeSet, typedArray, styleAttrId, 0);
    }
}
