/*
 * Picasso transformation that cuts the centred square, for 400x300 a 300-pixel one from x 50. It
 * paints that square through a clamped shader as an anti-aliased circle on a new bitmap.
 */
package cz.melleren.android.speakasap.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops an image to the largest circle in its middle.
 */
class CircleImageTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // createBitmap may return the source itself when no crop is needed, and recycling it then
        // would free the bitmap still drawn below.
        if (square != source) source.recycle()
        val result = Bitmap.createBitmap(size, size, square.config ?: Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        square.recycle()
        return result
    }

    override fun key() = "circle"
}
