package com.opensource.svgaplayer.entities

import android.graphics.Path
import java.util.StringTokenizer

/**
 * Holds one parsed path; initPath fills cachePath and buildPath copies it out.
 */
@JvmInline
internal value class SvgaPathItem(val cachePath: Path = Path()) {
    companion object {
        private val VALID_METHODS = setOf("M", "L", "H", "V", "C", "S", "Q", "R", "A", "Z", "m", "l", "h", "v", "c", "s", "q", "r", "a", "z")
    }

    private fun operate(
        currentPath: Path,
        method: String,
        params: StringTokenizer,
        last: FloatArray
    ) {
        // Only the first six numbers of a run are kept; later ones are read but dropped, and
        // unread slots stay 0.
        var index = 0
        var p0 = 0.0f
        var p1 = 0.0f
        var p2 = 0.0f
        var p3 = 0.0f
        var p4 = 0.0f
        var p5 = 0.0f
        // A token that fails toFloat ends reading; values parsed before it are kept.
        try {
            while (params.hasMoreTokens()) {
                val integer = params.nextToken()
                if (integer.isEmpty()) {
                    continue
                }
                if (0 == index) {
                    p0 = integer.toFloat()
                }
                if (1 == index) {
                    p1 = integer.toFloat()
                }
                if (2 == index) {
                    p2 = integer.toFloat()
                }
                if (3 == index) {
                    p3 = integer.toFloat()
                }
                if (4 == index) {
                    p4 = integer.toFloat()
                }
                if (5 == index) {
                    p5 = integer.toFloat()
                }
                index++
            }
        } catch (e: Exception) {
            //do nothing
        }
        // last holds the current point across runs, so H and V keep the other coordinate.
        var lastX = last[0]
        var lastY = last[1]
        if ("M" == method) {
            currentPath.moveTo(p0, p1)
            lastX = p0
            lastY = p1
        } else if ("m" == method) {
            currentPath.rMoveTo(p0, p1)
            lastY += p1
            lastX += p0
        }
        if ("L" == method) {
            currentPath.lineTo(p0, p1)
        } else if ("l" == method) {
            currentPath.rLineTo(p0, p1)
        }
        if ("C" == method) {
            currentPath.cubicTo(p0, p1, p2, p3, p4, p5)
        } else if ("c" == method) {
            currentPath.rCubicTo(p0, p1, p2, p3, p4, p5)
        }
        if ("Q" == method) {
            currentPath.quadTo(p0, p1, p2, p3)
        } else if ("q" == method) {
            currentPath.rQuadTo(p0, p1, p2, p3)
        }
        if ("H" == method) {
            currentPath.lineTo(p0, lastY)
        } else if ("h" == method) {
            currentPath.rLineTo(p0, 0f)
        }
        if ("V" == method) {
            currentPath.lineTo(lastX, p0)
        } else if ("v" == method) {
            currentPath.rLineTo(0f, p0)
        }
        if ("Z" == method) {
            currentPath.close()
        } else if ("z" == method) {
            currentPath.close()
        }
        when (method) {
            "L" -> { lastX = p0; lastY = p1 }
            "l" -> { lastX += p0; lastY += p1 }
            "C" -> { lastX = p4; lastY = p5 }
            "c" -> { lastX += p4; lastY += p5 }
            "Q" -> { lastX = p2; lastY = p3 }
            "q" -> { lastX += p2; lastY += p3 }
            "H" -> lastX = p0
            "h" -> lastX += p0
            "V" -> lastY = p0
            "v" -> lastY += p0
        }
        last[0] = lastX
        last[1] = lastY
    }

    fun buildPath(targetPath: Path) {
        targetPath.set(cachePath)
    }

    fun initPath(pathString: String) {
        // An empty string returns before reset, so the previous path stays.
        if (pathString.isEmpty()) {
            return
        }
        cachePath.reset()
        val last = FloatArray(2)
        val pathList = if (pathString.contains(",")) pathString.replace(",", " ") else pathString
        // Delimiters come back as tokens: "M10,20L30 40" becomes "M", "10 20", "L", "30 40".
        val tokenizer = StringTokenizer(pathList, "MLHVCSQRAZmlhvcsqraz", true)
        var previousCommand = ""
        while (tokenizer.hasMoreTokens()) {
            val step = tokenizer.nextToken()
            if (step.isEmpty()) {
                continue
            }
            if (VALID_METHODS.contains(step)) {
                // Z and z carry no numbers, so they close the path at once instead of waiting for
                // a number run.
                if ("Z" == step || "z" == step) {
                    operate(
                        cachePath, step,
                        StringTokenizer("", ""), last
                    )
                }
                previousCommand = step
            } else {
                // Each number run goes to the most recent command; a run before any command gets
                // "" and draws nothing.
                operate(
                    cachePath, previousCommand,
                    StringTokenizer(step, " "), last
                )
            }
        }
    }
}
