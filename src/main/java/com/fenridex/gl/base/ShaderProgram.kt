/*
 * Wraps one GLES20 shader program built from vertex and fragment source strings. It compiles and
 * links on initialize or on the first checked call, gathers failure text in log and writes it to
 * Logcat. After a successful link, each active attribute and uniform name is cached with its
 * location. The setters resolve locations through the fetch methods, which query GL for names not
 * yet cached. useProgram binds the stored handle without compiling, and a GL context must be
 * current for every call.
 */
package com.fenridex.gl.base

import android.opengl.GLES20
import android.util.Log
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer

open class ShaderProgram(private val vertexShaderSource: String, private val fragmentShaderSource: String) {

    private var isCompiled = false
    private val uniforms = mutableMapOf<String, Int>()
    private val attributes = mutableMapOf<String, Int>()
    private var program = -1
    private var vertexShaderHandle = -1
    private var fragmentShaderHandle = -1

    /**
     * Starts true so that the first checked call builds the program; nothing in this class sets it
     * back to true.
     */
    private var invalidated = true
    private val glColor = GLColor()

    private var log = ""
    /**
     * Scratch one-int buffers that fetchAttributes and fetchUniforms reuse for the size and type
     * outputs from GL.
     */
    private val param = newIntBuffer(1)
    private val type = newIntBuffer(1)

    // Compiles and links lazily on first use
    private fun checkManaged() {
        if (invalidated) {
            compileShaders()
            if (isCompiled) {
                fetchAttributes()
                fetchUniforms()
            }
            // This is cleared even when compilation failed, so a failed build is not retried on
            // later calls and isCompiled stays false.
            invalidated = false
            Log.e("OpenGL", "err = $log")
        }
    }

    private fun compileShaders() {
        vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource)
        fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource)

        // loadShader returns -1 on any failure, so a failed stage stops here before any program is
        // created.
        if (vertexShaderHandle == -1 || fragmentShaderHandle == -1) {
            isCompiled = false
            return
        }
        program = createProgram()
        if (program == -1) {
            isCompiled = false
            return
        }
        isCompiled = true
    }

    private fun createProgram(): Int {
        val program = GLES20.glCreateProgram()
        if (program == -1) return -1

        GLES20.glAttachShader(program, vertexShaderHandle)
        GLES20.glAttachShader(program, fragmentShaderHandle)
        // Linking happens only after both shaders are attached. A GL_LINK_STATUS of 0 appends the
        // info log, deletes the program and returns -1.
        GLES20.glLinkProgram(program)

        val intBuffer = newIntBuffer(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, intBuffer)
        val linked = intBuffer[0]
        if (linked == 0) {
            val infoLog = GLES20.glGetProgramInfoLog(program)
            log += infoLog
            GLES20.glDeleteProgram(program)
            return -1
        }
        return program
    }

    private fun fetchAttributes() {
        param.clear()
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, param)
        val numAttributes = param.get(0)
        // Indices run from 0 to the active count minus one, and each reported name is stored with
        // the location GL gives for it.
        for (i in 0 until numAttributes) {
            param.clear()
            param.put(0, 1)
            type.clear()
            val name = GLES20.glGetActiveAttrib(program, i, param, type)
            var location = GLES20.glGetAttribLocation(program, name)
            attributes[name] = location
        }
    }

    private fun fetchUniforms() {
        param.clear()
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORMS, param)
        val numUniforms = param.get(0)
        for (i in 0 until numUniforms) {
            param.clear()
            param.put(0, 1)
            type.clear()
            val name = GLES20.glGetActiveUniform(program, i, param, type)
            var location = GLES20.glGetUniformLocation(program, name)
            uniforms[name] = location
        }
    }

    private fun loadShader(shaderType: Int, source: String): Int {
        val intBuffer = newIntBuffer(1)

        val shader = GLES20.glCreateShader(shaderType)
        // glCreateShader returns 0 on failure, which becomes this class's -1 sentinel.
        if (shader == 0) return -1
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, intBuffer)
        val compiled = intBuffer[0]
        if (compiled == 0) {
            val errorLog = GLES20.glGetShaderInfoLog(shader)
            // The entry names the stage: a bad fragment source appends "Fragment shader:", a
            // newline and then the GL compile log.
            log += if (shaderType == GLES20.GL_VERTEX_SHADER) "Vertex" else "Fragment"
            log += " shader:\n"
            log += errorLog
            GLES20.glDeleteShader(shader)
            return -1
        }
        return shader
    }

    private fun newIntBuffer(size: Int): IntBuffer {
        val buffer = ByteBuffer.allocateDirect(size * 4)
        buffer.order(ByteOrder.nativeOrder())
        return buffer.asIntBuffer()
    }

    /**
     * Reads only the cache and never triggers compilation, so it returns false before the program
     * is built.
     */
    fun checkAttributeLocation(name: String): Boolean {
        return attributes.containsKey(name)
    }

    fun checkUniformLocation(name: String): Boolean {
        return uniforms.containsKey(name)
    }

    fun disableVertexAttribute(name: String) {
        checkManaged()
        GLES20.glDisableVertexAttribArray(fetchAttributeLocation(name))
    }

    fun dispose() {
        GLES20.glUseProgram(0)
        GLES20.glDeleteShader(vertexShaderHandle)
        GLES20.glDeleteShader(fragmentShaderHandle)
        GLES20.glDeleteProgram(program)
        vertexShaderHandle = -1
        fragmentShaderHandle = -1
        program = -1
    }

    fun enableVertexAttribute(name: String) {
        checkManaged()
        GLES20.glEnableVertexAttribArray(fetchAttributeLocation(name))
    }

    fun fetchAttributeLocation(name: String): Int {
        checkManaged()
        // A name missing from the map gives -1 and leads to a direct GL lookup, and the result is
        // cached for the next call.
        var location = attributes[name] ?: -1
        if (location == -1) {
            location = GLES20.glGetAttribLocation(program, name)
            if (location <= 0) {
                throw IllegalArgumentException("Attribute $name not found")
            }
            attributes[name] = location
        }
        return location
    }

    fun fetchUniformLocation(name: String): Int {
        checkManaged()
        // -2 marks a name that is absent from the map, since GL itself returns -1 for unknown
        // uniforms. Example: "uColor" is absent and gives -2, GL returns 3, 3 is stored, and the
        // next call returns 3 with no query. A GL result of -1 throws instead.
        var location = uniforms[name] ?: -2
        if (location == -2) {
            location = GLES20.glGetUniformLocation(program, name)
            if (location < 0) {
                throw IllegalArgumentException("Uniform $name not found")
            }
            uniforms[name] = location
        }
        return location
    }

    fun glUniform1f(name: String, x: Float) {
        checkManaged()
        GLES20.glUniform1f(fetchUniformLocation(name), x)
    }

    fun glUniform1i(name: String, x: Int) {
        checkManaged()
        GLES20.glUniform1i(fetchUniformLocation(name), x)
    }

    fun glUniform2fv(name: String, value: FloatArray) {
        checkManaged()
        GLES20.glUniform2fv(fetchUniformLocation(name), 1, value, 0)
    }

    fun glUniform4fv(name: String, value: FloatArray) {
        checkManaged()
        GLES20.glUniform4fv(fetchUniformLocation(name), 1, value, 0)
    }

    fun inActiveTexture(unit: Int) {
        checkManaged()
        // Selects texture unit GL_TEXTURE0 + unit and unbinds its 2D texture by binding 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /**
     * Runs the same steps as checkManaged but without the check, so calling it again compiles and
     * links a new program.
     */
    fun initialize() {
        compileShaders()
        if (isCompiled) {
            fetchAttributes()
            fetchUniforms()
        }
        invalidated = false
        Log.e("OpenGL", "err = $log")
    }

    fun isCompiled(): Boolean {
        return isCompiled
    }

    /**
     * Loads initColor into the one shared glColor and uploads its values() as a single vec4
     * uniform.
     */
    fun setColor(name: String, initColor: Int) {
        checkManaged()
        val color = glColor
        color.setColor(initColor)
        glUniform4fv(name, glColor.values())
    }

    fun setMatrix(name: String, matrix: FloatArray) {
        checkManaged()
        GLES20.glUniformMatrix4fv(fetchUniformLocation(name), 1, false, matrix, 0)
    }

    fun setTexture(name: String, texture: GLTexture, unit: Int) {
        checkManaged()
        // Example: unit 2 activates GL_TEXTURE0 + 2, calls texture.bind() there, and sets the
        // sampler uniform to 2 so the shader samples that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        texture.bind()
        setUniform1i(name, unit)
    }

    fun setUniform1f(name: String, value: Float) {
        checkManaged()
        GLES20.glUniform1f(fetchUniformLocation(name), value)
    }

    fun setUniform1i(name: String, value: Int) {
        checkManaged()
        GLES20.glUniform1i(fetchUniformLocation(name), value)
    }

    fun setVertexAttribute(name: String, size: Int, type: Int, normalized: Boolean, stride: Int, buffer: Buffer) {
        checkManaged()
        // The attribute array is enabled before its pointer is set. stride is in bytes, and GL
        // reads from the buffer's current position.
        val location = fetchAttributeLocation(name)
        GLES20.glEnableVertexAttribArray(location)
        GLES20.glVertexAttribPointer(location, size, type, normalized, stride, buffer)
    }

    /**
     * Does not call checkManaged, so initialize or a checked call must have run first.
     */
    fun useProgram(enable: Boolean = true) {
        if (enable) GLES20.glUseProgram(program)
        else GLES20.glUseProgram(0)
    }

    fun setTexture(name: String, texture: Int, unit: Int) {
        checkManaged()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        setUniform1i(name, unit)
    }
}
