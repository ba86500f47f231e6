/*
 * Requests only the bytes still missing before toRead: with offset 300 and toRead 1024 it asks for
 * 724 bytes starting at index 300. It returns the stream's count, or -1 at end, and the caller
 * must advance offset.
 */
package com.example.executivespapos.screens

import java.io.InputStream
import kotlin.jvm.internal.Ref

internal suspend fun readChunk(
    stream: InputStream,
    buffer: ByteArray,
    offset: Ref.IntRef,
    toRead: Int
): Int = stream.read(buffer, offset.element, toRead - offset.element)
