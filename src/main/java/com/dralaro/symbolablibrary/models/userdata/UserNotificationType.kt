/*
 * Lists notification categories and maps each one to an icon file name through getIconSvgId.
 */
package com.dralaro.symbolablibrary.models.userdata

enum class UserNotificationType {
    Groups,
    Dashboard,
    Assignment,
    Quiz,
    Tip,
    Notebook
    ;

    /**
     * Tests the constants in turn; Assignment and Notebook share one icon file. Every current
     * constant has a branch, so "NA" is returned only for a constant added without one.
     */
    fun getIconSvgId(): String{
        if (this == Dashboard)
            return "ic_dashboard_gray_full.xml"
        else if (this == Groups)
            return "ic_groups_gray.xml"
        else if (this == Tip)
            return "ic_magic_tool_tip.xml"
        else if (this == Assignment)
            return "ic_notebook_gray.xml"
        else if (this == Quiz)
            return "ic_time_gray.xml"
        else if (this == Notebook)
            return "ic_notebook_gray.xml"
        return "NA"
    }
}
