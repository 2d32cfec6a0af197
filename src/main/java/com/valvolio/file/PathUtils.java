package com.valvolio.file;

/**
 * Another name of {@link FileUtils}, which holds every member.
 */
public class PathUtils extends FileUtils {
}
