// Stand-in for the open source licences screen of play-services-oss-licenses
// (com.google.android.gms:play-services-oss-licenses). Like the library, it lists the libraries
// named in the app's raw resource third_party_license_metadata (lines "offset:length name"), and
// shows a library's licence text, read from third_party_licenses, when its row is tapped.
package com.google.android.gms.oss.licenses

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

open class OssLicensesMenuActivity : Activity() {

    private class License(val name: String, val offset: Int, val length: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val licenses = readRaw("third_party_license_metadata")
            ?.lineSequence()
            ?.mapNotNull { line ->
                val space = line.indexOf(' ')
                val range = if (space > 0) line.substring(0, space).split(':') else return@mapNotNull null
                val offset = range.getOrNull(0)?.toIntOrNull() ?: return@mapNotNull null
                val length = range.getOrNull(1)?.toIntOrNull() ?: return@mapNotNull null
                License(line.substring(space + 1).trim(), offset, length)
            }
            ?.sortedBy { it.name.lowercase() }
            ?.toList()
            ?: emptyList()

        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, licenses.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            val license = licenses[position]
            val text = readRaw("third_party_licenses")
                ?.let { it.substring(license.offset.coerceAtMost(it.length), (license.offset + license.length).coerceAtMost(it.length)) }
                ?: ""
            // The licence text opens in a dialog over the list here, while the library's menu
            // opens its own OssLicensesActivity for the tapped library instead.
            AlertDialog.Builder(this).setTitle(license.name).setMessage(text).setPositiveButton(android.R.string.ok, null).show()
        }
        setContentView(list)
    }

    private fun readRaw(name: String): String? {
        val id = resources.getIdentifier(name, "raw", packageName)
        if (id == 0) return null
        return resources.openRawResource(id).bufferedReader().use { it.readText() }
    }
}
