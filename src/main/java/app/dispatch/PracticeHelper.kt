/*
 * Groups several unrelated roles in one class, and the kind value set by the constructors picks
 * some of them. The class acts as a CameraX processing operation, a capture result that reports no
 * metadata, a SQLite open-helper factory, a failure listener that rethrows, and a source of fixed
 * app settings and integer IDs. It also updates CardView radius and padding. The companion object
 * starts the practice screen with intent extras and logging, and holds helpers for length-prefixed
 * protocol lists, hex and UTF-8 byte strings, and a binary search over an ordered,
 * newline-separated rule list.
 */
package app.dispatch

import okio.Buffer
import okio.ByteString

import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxys
import androidx.camera.core.SafeCloseImageReaderProxy
import androidx.camera.core.imagecapture.ProcessingNode
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.Exif
import androidx.camera.core.impl.utils.TransformUtils
import androidx.camera.core.internal.CameraCaptureResultImageInfo
import androidx.camera.core.internal.compat.quirk.DeviceQuirks
import androidx.camera.core.internal.utils.ImageUtil
import androidx.camera.core.processing.Operation
import androidx.camera.core.processing.Packet
import androidx.cardview.widget.CardViewDelegate
import androidx.cardview.widget.RoundRectDrawable
import androidx.cardview.widget.RoundRectDrawableWithShadow
import androidx.core.util.Preconditions
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import com.google.android.gms.tasks.OnFailureListener

import app.practice.ui.PracticeLogger


import android.app.Activity
import android.content.Intent
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.camera2.CaptureResult
import android.os.Bundle
import android.util.Log
import android.util.Size

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProcessingUtil
import androidx.camera.core.impl.CameraCaptureMetaData
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk
import androidx.cardview.widget.CardView
import androidx.exifinterface.media.ExifInterface

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.PracticeActivity
import com.dralaro.symbolablibrary.interfaces.ISettingPreferences
import com.dralaro.symbolablibrary.models.IAppSpecificStringResources
import com.dralaro.symbolablibrary.models.userdata.QuizType
import com.dralaro.symbolablibrary.models.userdata.UserQuizData
import com.dralaro.symbolablibrary.networking.LogActivityTypes
import com.dralaro.symbolablibrary.utils.log

import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.ByteBuffer

import okhttp3.Protocol

import org.json.JSONObject

/**
 * kind is public and mutable, and apply reads it on every call, so changing it changes what the
 * operation does. The PracticeHelper(11) built inside apply relies only on the getters below: an
 * empty tag bundle, no timestamp, unknown states and a null capture result.
 */
class PracticeHelper(var kind: Int) :
    CameraCaptureResult,
    SupportSQLiteOpenHelper.Factory,
    Operation<Any?, Any?>,
    OnFailureListener,
    IAppSpecificStringResources,
    ISettingPreferences
{

    // Sets kind 18 and only checks that packageName is non-empty; signingInfo is not stored
    // anywhere.
    constructor(packageName: String, signingInfo: SigningInfo) : this(18) {
        require(packageName.isNotEmpty()) { "packageName must not be empty" }
    }

    // Sets kind 17 and accepts requestJson only if it is non-empty and parses as a JSON object. It
    // then writes the string into the caller's candidateQueryData under the request-JSON key, so
    // the bundle passed in is changed as a side effect.
    constructor(requestJson: String, candidateQueryData: Bundle) : this(17) {
        // && short-circuits, so an empty string is rejected without a parse; any exception from
        // JSONObject, such as for malformed text or a JSON array, counts as invalid.
        val isValidJson = requestJson.isNotEmpty() && try {
            JSONObject(requestJson)
            true
        } catch (e: Exception) {
            false
        }
        if (!isValidJson) {
            throw IllegalArgumentException("requestJson must not be empty, and must be a valid JSON")
        }
        candidateQueryData.putString("androidx.credentials.BUNDLE_KEY_REQUEST_JSON", requestJson)
    }

companion object{
    @JvmStatic
    fun startQuiz(
        activity: Activity,
        quizData: UserQuizData,
        notificationId: String? = null,
        userRequestedQuiz: Boolean? = false
    ) {
        val intent = Intent(activity, PracticeActivity::class.java)
        // The same serialized string is both the intent extra and part of the Crashlytics log line
        // below.
        val quizDataToJson: String? = Gson().toJson(quizData)
        intent.putExtra("QUIZ_DATA", quizDataToJson)
        intent.putExtra("USER_REQUESTED_QUIZ", userRequestedQuiz)
        intent.putExtra("NOTIFICATION_ID", notificationId)
        // The activity starts only when serialization produced a string, but the logging below
        // runs either way.
        if (quizDataToJson != null)
            activity.startActivity(intent)
        // The when is an expression without else, so it must cover every QuizType. detail is the
        // topic for custom quizzes and the level for the other two types.
        val (pageTitle, detail) = when (quizData.quizType) {
            QuizType.Custom ->
                Pair("CustomQuiz", quizData.topic)
            QuizType.PopQuiz ->
                Pair("PopQuiz", quizData.level)
            QuizType.Regular ->
                Pair("LevelQuiz", quizData.level)
        }
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(Log.INFO, "PracticeActivity", "Beginning quiz $quizDataToJson")
        val types = LogActivityTypes.Practice
        val eventName = "Show" + pageTitle
        val shortDisplay = quizData.shortDisplay
        val topic = quizData.topic
        // Sends an event such as ShowPopQuiz, with the quiz level as detail.
        PracticeLogger.logDetailed(types, eventName, shortDisplay, null, quizData.subject, topic, detail)
    }

    /**
     * Marks the intent as an assignment and, unlike startPractice, sets no launch flags. The log
     * line is always written, but the screen opens only if topicKey resolves to a topic.
     */
    @JvmStatic
    fun startAssignment(activity: Activity, topicKey: String, subTopicKey: String, notificationId: String) {
        val intent = Intent(activity, PracticeActivity::class.java)
        intent.putExtra("TOPIC_ID", topicKey)
        intent.putExtra("SUBTOPIC_ID", subTopicKey)
        intent.putExtra("IS_ASSIGNMENT", true)
        intent.putExtra("NOTIFICATION_ID", notificationId)
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Priority 4 is the same value as Log.INFO, which the other starters pass by name.
        crashlytics.log(
            4, "PracticeActivity",
            "Practicing assignment $topicKey / $subTopicKey / notification ID: $notificationId"
        )
        val topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicKey)
        // The Elvis operator tries the page lookup only when the ID lookup returns null; if both
        // are null, nothing is launched.
        if ((topic ?: PracticeApp.appInstance.practiceSubjectLibrary.getTopicByPage(topicKey)) != null)
            activity.startActivity(intent)
    }

    /**
     * Opens practice with no specific problem, which the logged index -1 records. reorderToFront
     * brings an existing PracticeActivity forward; otherwise CLEAR_TOP closes any activities above
     * an existing instance.
     */
    @JvmStatic
    fun startPractice(activity: Activity, topicKey: String, subTopicKey: String, reorderToFront: Boolean = false) {
        val intent = Intent(activity, PracticeActivity::class.java)
        if (reorderToFront) {
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        intent.putExtra("TOPIC_ID", topicKey)
        intent.putExtra("SUBTOPIC_ID", subTopicKey)
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log(Log.INFO, "PracticeActivity", "Practicing $topicKey / $subTopicKey / problem index: -1 ")
        val topic = PracticeApp.appInstance.practiceSubjectLibrary.getTopicById(topicKey)
        if ((topic ?: PracticeApp.appInstance.practiceSubjectLibrary.getTopicByPage(topicKey)) != null)
            activity.startActivity(intent)
    }

    /**
     * == on a nullable String is null-safe, so a missing property yields false.
     */
    @JvmStatic
    fun isDalvikVm(): Boolean = "Dalvik" == System.getProperty("java.vm.name")

    /**
     * Writes each name as one length byte followed by its UTF-8 bytes. For example, [HTTP_1_1,
     * HTTP_2] gives 8 "http/1.1" 2 "h2", and HTTP_1_0 is left out by toProtocolNames.
     */
    @JvmStatic
    fun encodeProtocols(protocols: List<Protocol>): ByteArray {
        val buffer = Buffer()
        for (protocol in toProtocolNames(protocols)) {
            buffer.writeByte(protocol.length)
            buffer.writeUtf8(protocol)
        }
        // Drains the whole buffer into the returned array.
        return buffer.readByteArray(buffer.size)
    }

    /**
     * Each pair of characters becomes one byte, high nibble first: "1f" gives 1 shl 4 plus 15 =
     * 31. require rejects an odd length with IllegalArgumentException.
     */
    @JvmStatic
    fun String.decodeHex(): ByteString {
        require(this.length % 2 == 0) { "Unexpected hex string: $this" }
        val result = ByteArray(this.length / 2)
        for (i in result.indices) {
            val d1 = Character.digit(this[i * 2], 16) shl 4
            val d2 = Character.digit(this[i * 2 + 1], 16)
            // For hex digits, adding acts like or, because d1 only has bits above the lowest four
            // and d2 fits within them.
            result[i] = (d2 + d1).toByte()
        }
        return ByteString.of(*result)
    }

    @JvmStatic
    fun String.encodeUtf8(): ByteString {
        val byteString = ByteString.of(*this.toByteArray(Charsets.UTF_8))
        return byteString
    }

    /**
     * Filters out HTTP_1_0; the remaining protocols keep their order and are named by
     * Protocol.toString.
     */
    @JvmStatic
    fun toProtocolNames(protocols: List<Protocol>): ArrayList<String> {
        val filtered = protocols.filter { it != Protocol.HTTP_1_0 }
        val names = ArrayList<String>(filtered.size)
        for (protocol in filtered) {
            names.add(protocol.toString())
        }
        return names
    }

    // Binary search over the newline-separated entries of domain for the one that equals
    // the byte arrays of rules, starting at rulesStart and joined by '.'.
    @JvmStatic
    fun findMatchingRule(domain: ByteArray, rules: Array<ByteArray>, rulesStart: Int): String? {
        // The search window is [i, domainLength). A step to the left lowers domainLength, and a
        // step to the right raises i past the entry just tested.
        var domainLength = domain.size
        var i = 0
        while (i < domainLength) {
            // Takes the middle byte of the window and walks back to the newline before it, or to
            // -1 at the array start, so domainStart is the first byte of the entry holding the
            // midpoint.
            var domainMatchFrom = (i + domainLength) / 2
            while (domainMatchFrom > -1 && domain[domainMatchFrom] != '\n'.code.toByte())
                domainMatchFrom--
            val domainStart = domainMatchFrom + 1
            // Starts one byte past domainStart and scans to the terminating newline, so every
            // entry is expected to be non-empty and to end with '\n', including the last.
            var domainEnd = domainStart + 1
            while (domain[domainEnd] != '\n'.code.toByte())
                domainEnd++
            val domainRuleLength = domainEnd - domainStart
            var localRulesStart = rulesStart
            var ruleMatchFrom = 0
            var ruleByteOffset = 0
            var isSolidMatch = true // False: a '.' has to be compared before the next rule.
            var currentCompareVal = 0
            // Compares bytes as unsigned values, with the rule labels joined by dots against the
            // entry. When a label runs out, the next comparison is an implied '.', followed by the
            // next label from its first byte.
            while (true) {
                val localCompareVal = if (!isSolidMatch) {
                    isSolidMatch = true
                    '.'.code
                } else {
                    rules[localRulesStart][ruleByteOffset].toInt() and 0xff
                }
                currentCompareVal = localCompareVal - (domain[domainStart + ruleMatchFrom].toInt() and 0xff)
                if (currentCompareVal != 0)
                    break
                ruleMatchFrom++
                ruleByteOffset++
                if (ruleMatchFrom == domainRuleLength)
                    // The whole entry matched as a prefix of the joined rules; the length check
                    // below decides the rest.
                    break
                if (rules[localRulesStart].size != ruleByteOffset)
                    continue
                if (localRulesStart == rules.size - 1)
                    // Every rule byte matched, but the entry still has bytes left.
                    break
                localRulesStart++
                isSolidMatch = false
                // Set to -1 because the '.' step reads no rule byte but still increments the
                // offset, which brings it back to 0 for the next label's first byte.
                ruleByteOffset = -1
            }

            // A positive result means the rules sort after this entry, so the search moves to the
            // right of its newline.
            if (currentCompareVal > 0) {
                i = domainEnd + 1
            } else if (currentCompareVal == 0) {
                // After a zero comparison, the leftover lengths decide, and at most one of them is
                // nonzero. For example, rules ["b","c"] against entry "b.c" match b, '.', c with
                // both leftovers 0, so "b.c" is returned.
                val unmatchedDomainRest = domainRuleLength - ruleMatchFrom
                var shortestFqdnPath = rules[localRulesStart].size - ruleByteOffset
                for (ruleID in localRulesStart + 1 until rules.size)
                    shortestFqdnPath += rules[ruleID].size

                if (shortestFqdnPath < unmatchedDomainRest) {
                    // The rules are a shorter path than the entry, so they sort before it and the
                    // window ends at the newline that precedes it.
                    domainLength = domainMatchFrom
                } else if (shortestFqdnPath > unmatchedDomainRest) {
                    i = domainEnd + 1
                } else {
                    // Returns the entry text without its newline.
                    return String(domain, domainStart, domainRuleLength, Charsets.UTF_8)
                }
            } else {
                // A negative result means the rules sort before this entry, so the search keeps
                // only the part to its left.
                domainLength = domainMatchFrom
            }
        }
        // The window emptied without finding an exact entry.
        return null
    }
}

    override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()

    // kind 4 turns a postview image into a bitmap; kind 9 builds an image packet, reading EXIF for JPEG.
    override fun apply(input: Any?): Any? {
        // Declared outside the try blocks so that both the normal and the failure path can close
        // it; it stays null for non-YUV input.
        var imageReader: SafeCloseImageReaderProxy? = null
        when (kind) {
            4 -> {
                val packet = input as Packet<*>
                val bitmap: Bitmap = try {
                    try {
                        val format = packet.format
                        val data = packet.data
                        val rotationDegrees = packet.rotationDegrees
                        // Format 35 is the path the error message below calls YUV. Rotation is
                        // applied during conversion, and the source image is closed once
                        // converted.
                        if (format == 35) {
                            val image = data as ImageProxy
                            // For 90 or 270 degrees, the output swaps width and height; for
                            // example, a 640x480 frame turned 90 degrees needs a 480x640 reader.
                            val rotated = rotationDegrees % 180 != 0
                            val width = if (rotated) image.height else image.width
                            val height = if (rotated) image.width else image.height
                            imageReader = SafeCloseImageReaderProxy(ImageReaderProxys.createIsolatedReader(width, height, 1, 2))
                            val rgbImage = ImageProcessingUtil.convertYUVToRGB(
                                image, imageReader,
                                ByteBuffer.allocateDirect(image.width * image.height * 4),
                                rotationDegrees, false
                            )
                            // The source image is closed before the null check, so it is released
                            // even when conversion fails.
                            image.close()
                            if (rgbImage == null) {
                                throw ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "Can't covert YUV to RGB", null)
                            }
                            val converted = ImageUtil.createBitmapFromImageProxy(rgbImage)
                            // The RGB image is closed only after the bitmap has been built from
                            // it.
                            rgbImage.close()
                            converted
                        } else {
                            // Any format other than 35 or 256 is rejected here.
                            if (format != 256) {
                                throw IllegalArgumentException("Invalid postview image format : " + packet.format)
                            }
                            val image = data as ImageProxy
                            val source = ImageUtil.createBitmapFromImageProxy(image)
                            image.close()
                            // This path rotates the decoded bitmap afterwards with a filtered
                            // matrix, whereas the YUV path rotates during conversion.
                            val matrix = Matrix()
                            matrix.postRotate(rotationDegrees.toFloat())
                            Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
                        }
                    } catch (e: UnsupportedOperationException) {
                        val formatName = if (packet.format == 35) "YUV" else "JPEG"
                        throw ImageCaptureException(ImageCapture.ERROR_UNKNOWN, "Can't convert $formatName to bitmap", e)
                    }
                } catch (e: Throwable) {
                    imageReader?.close()
                    throw e
                }
                imageReader?.close()
                return bitmap
            }
            9 -> {
                // Builds the packet for an incoming capture. EXIF is parsed for JPEG images, and
                // crop, size and rotation come either straight from the request or recomputed
                // against the EXIF rotation.
                val captureInput = input as ProcessingNode.InputPacket
                val image = captureInput.imageProxy
                val request = captureInput.processingRequest
                val exif: Exif? = if (ImageUtil.isJpegFormats(image.format)) {
                    try {
                        val buffer = image.planes[0].buffer
                        // Rewinds before copying and again afterwards, so the plane's buffer is
                        // left at position zero for later readers of the same image.
                        buffer.rewind()
                        val bytes = ByteArray(buffer.capacity())
                        buffer.get(bytes)
                        val parsed = Exif(ExifInterface(ByteArrayInputStream(bytes)))
                        image.planes[0].buffer.rewind()
                        parsed
                    } catch (e: IOException) {
                        // IO failures while parsing EXIF are reported as a file IO capture error.
                        throw ImageCaptureException(ImageCapture.ERROR_FILE_IO, "Failed to extract EXIF data.", e)
                    }
                } else {
                    null
                }
                // Without the rotation-option quirk, a JPEG is treated as already turned by its
                // EXIF rotation, and only the difference from the requested rotation is applied to
                // size and crop.
                if (DeviceQuirks.get(ImageCaptureRotationOptionQuirk::class.java) == null &&
                    ImageUtil.isJpegFormats(image.format)
                ) {
                    Preconditions.checkNotNull(exif, "JPEG image must have exif.")
                    val size = Size(image.width, image.height)
                    // For example, a request of 90 with EXIF 90 leaves 0, so the size stays. A
                    // request of 90 with EXIF 0 leaves 90, so a 4000x3000 image becomes 3000x4000,
                    // and within360 turns a negative result such as -90 into 270.
                    val rotationDegrees = request.rotationDegrees - exif!!.rotation
                    val rotatedSize = if (TransformUtils.is90or270(TransformUtils.within360(rotationDegrees))) {
                        Size(size.height, size.width)
                    } else {
                        size
                    }
                    // This matrix maps image coordinates into the rotated output rectangle.
                    val matrix = TransformUtils.getRectToRect(
                        RectF(0.0f, 0.0f, size.width.toFloat(), size.height.toFloat()),
                        RectF(0.0f, 0.0f, rotatedSize.width.toFloat(), rotatedSize.height.toFloat()),
                        rotationDegrees, false
                    )
                    // Moves the request crop into rotated coordinates. sort reorders edges that
                    // the rotation swapped, and round snaps the result to whole pixels.
                    val cropRect = RectF(request.cropRect)
                    matrix.mapRect(cropRect)
                    cropRect.sort()
                    val rect = Rect()
                    cropRect.round(rect)
                    // The packet reports the EXIF rotation, while the extra rotation is folded
                    // into the transform after the sensor-to-buffer matrix.
                    val exifRotation = exif.rotation
                    val transform = Matrix(request.sensorToBufferTransform)
                    transform.postConcat(matrix)
                    // Uses the image's real capture result when it has one; otherwise it uses a
                    // kind 11 instance, whose getters report no data.
                    val captureResult: CameraCaptureResult = if (image.imageInfo is CameraCaptureResultImageInfo) {
                        (image.imageInfo as CameraCaptureResultImageInfo).cameraCaptureResult
                    } else {
                        PracticeHelper(11)
                    }
                    image.format
                    return Packet.of(image, exif, image.format, rotatedSize, rect, exifRotation, transform, captureResult)
                }
                val cropRect = request.cropRect
                // The same fallback as above, for the path that keeps the request values
                // unchanged.
                val captureResult: CameraCaptureResult = if (image.imageInfo is CameraCaptureResultImageInfo) {
                    (image.imageInfo as CameraCaptureResultImageInfo).cameraCaptureResult
                } else {
                    PracticeHelper(11)
                }
                val rotationDegrees = request.rotationDegrees
                val transform = request.sensorToBufferTransform
                val size = Size(image.width, image.height)
                if (ImageUtil.isJpegFormats(image.format)) {
                    // A JPEG always reaches this point with EXIF, because a parse failure throws
                    // above.
                    Preconditions.checkNotNull(exif, "JPEG image must have Exif.")
                }
                // This packet keeps the request's crop, rotation and transform, with the buffer's
                // own size.
                return Packet.of(image, exif, image.format, size, cropRect, rotationDegrees, transform, captureResult)
            }
            else -> return input
        }
    }

    // Returns -1 instead of a real timestamp; this and the state getters below describe a capture
    // with no metadata.
    override fun getTimestamp(): Long = -1L

    override fun getAeState(): CameraCaptureMetaData.AeState = CameraCaptureMetaData.AeState.UNKNOWN

    // Builds the framework helper by passing every configuration field through unchanged.
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelper(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery
        )

    override fun getAwbState(): CameraCaptureMetaData.AwbState = CameraCaptureMetaData.AwbState.UNKNOWN

    override fun getFlashState(): CameraCaptureMetaData.FlashState = CameraCaptureMetaData.FlashState.UNKNOWN

    // A fixed integer returned as it stands; tooManyItemsCached below works the same way.
    override val itemNotYetCached: Int
        get() = 2131886981

    // These settings flags are fixed: suggestions and search history off, clear-practice-data and
    // languages on.
    override val shouldShowAsYouTypeSuggestions: Boolean
        get() = false

    override val shouldShowClearPracticeData: Boolean
        get() = true

    override val shouldShowLanguages: Boolean
        get() = true

    override val shouldShowSearchHistory: Boolean
        get() = false

    override val tooManyItemsCached: Int
        get() = 2131886467

    // There is no camera2 result behind this instance, so callers get null.
    override fun getCaptureResult(): CaptureResult? = null

    override fun getAfState(): CameraCaptureMetaData.AfState = CameraCaptureMetaData.AfState.UNKNOWN

    override fun onFailure(error: Exception) {
        // Always rethrows.
        throw error
    }

    // Synchronized on this instance, although it only returns the shared app instance.
    @Synchronized fun getAppInstance(): PracticeApp {
        return PracticeApp.appInstance
    }

    // Changes the background only when the radius or either inset flag differs from the card's
    // current values. Padding is recomputed in every case.
    fun setRadius(cardHost: CardViewDelegate, radius: Float) {
        val cardViewDelegate = cardHost.cardBackground as RoundRectDrawable
        val cardView = cardHost.cardView as CardView
        val useCompatPadding: Boolean = cardView.useCompatPadding
        val preventCornerOverlap: Boolean = cardView.preventCornerOverlap
        if (radius != cardViewDelegate.radius || cardViewDelegate.mInsetForPadding !=
            useCompatPadding || cardViewDelegate.mInsetForRadius !=
            preventCornerOverlap) {
            cardViewDelegate.mRadius = radius
            cardViewDelegate.mInsetForPadding = useCompatPadding
            cardViewDelegate.mInsetForRadius = preventCornerOverlap
            // Bounds are recomputed before invalidating, so the redraw uses the new radius and
            // insets.
            cardViewDelegate.updateBounds(null)
            cardViewDelegate.invalidateSelf()
        }
        // Padding depends on the radius, so it is refreshed after the drawable update.
        updatePadding(cardHost)
    }

    // Without compat padding, the shadow padding is zero on all sides; otherwise it comes from the
    // background's radius and padding.
    fun updatePadding(cardHost: CardViewDelegate) {
        if (!(cardHost.cardView as CardView).useCompatPadding) {
            cardHost.setShadowPadding(0, 0, 0, 0)
            return
        }
        val delegate = cardHost.cardBackground as RoundRectDrawable
        val radius = delegate.radius
        val dimen = delegate.padding
        val cardView = cardHost.cardView as CardView
        // Rounded up to whole pixels, so a computed 4.2 becomes 5.
        val hPadding = Math.ceil(
            RoundRectDrawableWithShadow.calculateHorizontalPadding(dimen, radius, cardView.preventCornerOverlap)
                .toDouble()).toInt()
        val vPadding = Math.ceil(
            RoundRectDrawableWithShadow.calculateVerticalPadding(dimen, radius, cardView.preventCornerOverlap)
                .toDouble()).toInt()
        // Left and right get the horizontal value; top and bottom get the vertical one.
        cardHost.setShadowPadding(hPadding, vPadding, hPadding, vPadding)
    }
}
