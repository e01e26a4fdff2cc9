/*
 * Checks FFile in a temporary folder. It covers create and delete that throw when repeated,
 * writeToFile replacing content as UTF-8 and refusing a missing file, and a json round trip where
 * an empty file reads as null. It also checks that equality and hash codes treat a relative path
 * like its absolute form for both FFile and FDirectory.
 */
package cn.elvomex.tools.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FFile的测试。
 */
class FFileTest {
    @TempDir
    Path root;

    /**
     * 写成json的对象。
     */
    static class Note {
        String title;
        int count;
    }

    @Test
    void createAndDeleteFile() throws IOException {
        FFile file = FFile.of(this.root.resolve("a.txt").toString());
        assertEquals("a.txt", file.getName());
        assertFalse(file.isExited());
        file.create();
        assertTrue(file.isExited());
        // Creating a file that already exists throws IOException, and so does deleting one already
        // gone.
        assertThrows(IOException.class, file::create);
        file.delete();
        assertFalse(Files.exists(file.getPathObject()));
        assertThrows(IOException.class, file::delete);
    }

    @Test
    void writeToFileReplacesContentInUtf8() throws IOException {
        FFile file = FFile.of(this.root.resolve("t.txt"));
        file.create();
        file.writeToFile("很长的一段文字 long text");
        // The shorter second text must fully replace the first, leaving no tail of the longer one.
        file.writeToFile("你好");
        assertEquals("你好", Files.readString(file.getPathObject(), StandardCharsets.UTF_8));

        FFile missing = FFile.of(this.root.resolve("missing.txt"));
        // writeToFile does not create the file; a missing one gives FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> missing.writeToFile("x"));
    }

    @Test
    void writeJsonReadsBackAndEmptyFileReadsNull() throws IOException {
        FFile file = FFile.of(this.root.resolve("n.json"));
        file.create();
        // A freshly created, empty file reads as null rather than failing.
        assertNull(file.readJson(Note.class));

        Note note = new Note();
        note.title = "标题";
        note.count = 3;
        file.writeJson(note);
        Note read = file.readJson(Note.class);
        assertEquals(note.title, read.title);
        assertEquals(note.count, read.count);
    }

    @Test
    void relativePathEqualsAbsolutePath() {
        // The path need not exist; equality resolves it against the working folder, so both forms,
        // built from Path or String, compare equal with matching hash codes.
        Path relative = Path.of("target", "no-such-entry");
        FFile file = FFile.of(relative);
        assertEquals(FFile.of(relative.toAbsolutePath()), file);
        assertEquals(FFile.of(relative.toAbsolutePath()).hashCode(), file.hashCode());
        FDirectory directory = FDirectory.of(relative.toString());
        assertEquals(FDirectory.of(relative.toAbsolutePath()), directory);
        assertEquals(FDirectory.of(relative.toAbsolutePath()).hashCode(), directory.hashCode());
    }
}
