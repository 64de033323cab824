/*
 * Serves as a raw SQL query with no bind arguments, an emoji-processing callback, and a string
 * whose shape depends on kind. The text field holds the SQL, the emoji text to match, or a key
 * alias, and each secondary constructor sets it together with a fixed kind.
 */
package app.dispatch

import android.security.keystore.KeyGenParameterSpec
import android.text.TextUtils

import androidx.emoji2.text.EmojiProcessor
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

class TextQuery(val kind: Int) : SupportSQLiteQuery, EmojiProcessor.EmojiProcessCallback<Any> {

    var text: String? = null

    constructor(query: String) : this(2) {
        text = query
    }

    constructor(text: String?, kind: Int) : this(kind) {
        this.text = text
    }

    /**
     * Returns false to stop processing at the first emoji span equal to text, after marking the
     * rasterizer; any other span returns true.
     */
    override fun handleEmoji(source: CharSequence?, start: Int, end: Int, tf: TypefaceEmojiRasterizer?): Boolean {
        if (TextUtils.equals(source!!.subSequence(start, end), text)) {
            // Keep the two low bits and set the third one.
            tf!!.mCache = tf.mCache and 3 or 4
            return false
        }
        return true
    }

    override fun getSql(): String? = text

    /**
     * Nothing is bound, because getSql returns the complete statement text.
     */
    override fun bindTo(statement: SupportSQLiteProgram) {
    }

    override fun getResult(): Any = this

    /**
     * Copies only the text; the copy always gets kind 8.
     */
    constructor(other: TextQuery) : this(8) {
        text = other.text
    }

    /**
     * Kind 1 reports the alias and whether the Android keystore holds it, and any keystore error
     * counts as not backed. Kind 4 wraps text in angle brackets.
     */
    override fun toString(): String = when (kind) {
        1 ->
            run MasterKey@{
                val keyAlias: String? = text
                val isKeyStoreBacked: Boolean = try {
                    val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                    // load(null) initialises the Android keystore, which takes no password.
                    keyStore.load(null)
                    keyStore.containsAlias(keyAlias)
                } catch (_: KeyStoreException) {
                    false
                } catch (_: CertificateException) {
                    false
                } catch (_: NoSuchAlgorithmException) {
                    false
                } catch (_: IOException) {
                    false
                }
                return@MasterKey StringBuilder()
                    .append("MasterKey{")
                    .append("keyAlias=").append(keyAlias)
                    .append(", isKeyStoreBacked=").append(isKeyStoreBacked)
                    .append("}")
                    .toString()
            }
        4 ->
            "<$text>"
        else ->
            super.toString()
    }

    // The spec has to be a KeyGenParameterSpec.
    constructor(spec: Any?, text: String?) : this(1) {
        this.text = text
        spec as KeyGenParameterSpec?
    }
}
