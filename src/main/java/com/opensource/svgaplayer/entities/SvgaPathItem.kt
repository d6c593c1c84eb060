/*
 * Parses an SVG-style path string once into a cached Path, which callers then copy into their own
 * Path. initPath splits the string at command letters: a letter becomes the pending command, and
 * the number run after it goes to operate. operate reads up to six floats and applies the matching
 * Path call. It carries the current point between runs in a two-element array, which H and V need
 * for their fixed coordinate.
 */
package com.opensource.svgaplayer.entities

import android.graphics.Path
import java.util.StringTokenizer

@JvmInline
internal value class SvgaPathItem(val cachePath: Path = Path()) {
    companion object {
        /**
         * A token found in this set is treated as a command; any other token is a run of numbers
         * for the pending command.
         */
        private val VALID_METHODS = setOf("M", "L", "H", "V", "C", "S", "Q", "R", "A", "Z", "m", "l", "h", "v", "c", "s", "q", "r", "a", "z")
    }

    private fun operate(
        currentPath: Path,
        method: String,
        params: StringTokenizer,
        last: FloatArray
    ) {
        // Counts the numbers read so far; only the first six are stored, so one run supplies at
        // most one segment.
        var index = 0
        var x0 = 0.0f
        var y0 = 0.0f
        var x1 = 0.0f
        var y1 = 0.0f
        var x2 = 0.0f
        var y2 = 0.0f
        // A token that fails toFloat ends parsing; values read before it are kept and the others
        // stay 0.
        try {
            while (params.hasMoreTokens()) {
                val token = params.nextToken()
                if (token.isEmpty()) {
                    continue
                }
                if (0 == index) {
                    x0 = token.toFloat()
                }
                if (1 == index) {
                    y0 = token.toFloat()
                }
                if (2 == index) {
                    x1 = token.toFloat()
                }
                if (3 == index) {
                    y1 = token.toFloat()
                }
                if (4 == index) {
                    x2 = token.toFloat()
                }
                if (5 == index) {
                    y2 = token.toFloat()
                }
                index++
            }
        } catch (e: Exception) {
            //do nothing
        }
        // last holds the current point across runs, so H and V keep the other coordinate.
        var lastX = last[0]
        var lastY = last[1]
        // M sets the current point directly, so "M10 20" moves to (10, 20); m adds to it.
        if ("M" == method) {
            currentPath.moveTo(x0, y0)
            lastX = x0
            lastY = y0
        } else if ("m" == method) {
            currentPath.rMoveTo(x0, y0)
            lastY += y0
            lastX += x0
        }
        if ("L" == method) {
            currentPath.lineTo(x0, y0)
        } else if ("l" == method) {
            currentPath.rLineTo(x0, y0)
        }
        if ("C" == method) {
            currentPath.cubicTo(x0, y0, x1, y1, x2, y2)
        } else if ("c" == method) {
            currentPath.rCubicTo(x0, y0, x1, y1, x2, y2)
        }
        if ("Q" == method) {
            currentPath.quadTo(x0, y0, x1, y1)
        } else if ("q" == method) {
            currentPath.rQuadTo(x0, y0, x1, y1)
        }
        // H keeps the current y, so "M10 20 H50" draws a line to (50, 20).
        if ("H" == method) {
            currentPath.lineTo(x0, lastY)
        } else if ("h" == method) {
            currentPath.rLineTo(x0, 0f)
        }
        if ("V" == method) {
            currentPath.lineTo(lastX, x0)
        } else if ("v" == method) {
            currentPath.rLineTo(0f, x0)
        }
        if ("Z" == method) {
            currentPath.close()
        } else if ("z" == method) {
            currentPath.close()
        }
        // The current point is updated after drawing to the segment's end point, which is the last
        // coordinate pair a command uses.
        when (method) {
            "L" -> { lastX = x0; lastY = y0 }
            "l" -> { lastX += x0; lastY += y0 }
            "C" -> { lastX = x2; lastY = y2 }
            "c" -> { lastX += x2; lastY += y2 }
            "Q" -> { lastX = x1; lastY = y1 }
            "q" -> { lastX += x1; lastY += y1 }
            "H" -> lastX = x0
            "h" -> lastX += x0
            "V" -> lastY = x0
            "v" -> lastY += x0
        }
        last[0] = lastX
        last[1] = lastY
    }

    /**
     * Path.set copies the cached contents, so changing targetPath later leaves the cache
     * untouched.
     */
    fun buildPath(targetPath: Path) {
        targetPath.set(cachePath)
    }

    fun initPath(pathString: String) {
        // An empty string returns before the reset, so the previously built path stays in the
        // cache.
        if (pathString.isEmpty()) {
            return
        }
        cachePath.reset()
        val last = FloatArray(2)
        // Commas become spaces, so "10,20" yields the two numbers 10 and 20.
        val pathList = if (pathString.contains(",")) pathString.replace(",", " ") else pathString
        // Delimiters are returned as tokens, so "M10 20L30 40" yields "M", "10 20", "L", "30 40".
        val tokenizer = StringTokenizer(pathList, "MLHVCSQRAZmlhvcsqraz", true)
        var previousCommand = ""
        while (tokenizer.hasMoreTokens()) {
            val step = tokenizer.nextToken()
            if (step.isEmpty()) {
                continue
            }
            if (VALID_METHODS.contains(step)) {
                // Z and z take no numbers, so they are applied as soon as they appear, with an
                // empty tokenizer.
                if ("Z" == step || "z" == step) {
                    operate(
                        cachePath, step,
                        StringTokenizer("", ""), last
                    )
                }
                previousCommand = step
            } else {
                // Numbers that come before any command are passed with an empty command, which
                // matches no branch and draws nothing.
                operate(
                    cachePath, previousCommand,
                    StringTokenizer(step, " "), last
                )
            }
        }
    }
}
