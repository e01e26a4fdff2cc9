/*
 * Checks FDirectory against a fresh temporary folder per test. It covers the listing of direct
 * files and sub folders, refresh after outside changes, and create with and without accepting an
 * existing folder. It also covers sub folder and sub file creation that adds each entry once,
 * getSubFile that makes nothing, and clear versus delete, including symbolic links that point out
 * of and back into the tree.
 */
package cn.elvomex.tools.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * FDirectory的测试。
 */
class FDirectoryTest {
    @TempDir
    Path root;

    @Test
    void scanListsTreeAndRefreshPicksUpChanges() throws IOException {
        Files.createFile(this.root.resolve("a.txt"));
        Files.createDirectories(this.root.resolve("sub"));
        Files.createFile(this.root.resolve("sub/b.txt"));

        FDirectory directory = FDirectory.of(this.root.toString());
        // Only direct children are listed: b.txt sits in sub and shows up only in sub's own
        // listing.
        assertEquals(List.of(FFile.of(this.root.resolve("a.txt"))), directory.getFiles());
        assertEquals(List.of(FDirectory.of(this.root.resolve("sub"))), directory.getDirectories());
        assertEquals(List.of(FFile.of(this.root.resolve("sub/b.txt"))),
                directory.getDirectories().get(0).getFiles());

        Files.createFile(this.root.resolve("c.txt"));
        // c.txt is added after the first scan, and refresh runs twice so that the counts, 2 files
        // (a.txt, c.txt) and 1 folder, also prove a repeated refresh adds no duplicates.
        directory.refresh();
        directory.refresh();
        assertEquals(2, directory.getFiles().size());
        assertEquals(1, directory.getDirectories().size());

        FDirectory missing = FDirectory.of(this.root.resolve("missing"));
        // A missing folder lists as empty, but refresh on it throws.
        assertTrue(missing.getFiles().isEmpty());
        assertThrows(RuntimeException.class, missing::refresh);
    }

    @Test
    void createMakesParentsAndRespectsAllowExisted() throws IOException {
        FDirectory directory = FDirectory.of(this.root.resolve("x/y"));
        assertFalse(directory.isExited());
        // create makes the missing parent x too; a second create(false) throws, while create(true)
        // accepts the folder.
        directory.create(false);
        assertTrue(Files.isDirectory(this.root.resolve("x/y")));
        assertThrows(IOException.class, () -> directory.create(false));
        directory.create(true);
    }

    @Test
    void createSubDirectoryListsItOnce() throws IOException {
        FDirectory directory = FDirectory.of(this.root);
        FDirectory made = directory.createSubDirectory("made");
        assertTrue(made.isExited());
        assertEquals(List.of(made), directory.getDirectories());
        assertThrows(IOException.class, () -> directory.createSubDirectory("made"));

        Files.createDirectories(this.root.resolve("one"));
        FDirectory scanned = FDirectory.of(this.root);
        // one already exists on disk, so accepting it must not list it twice: the count stays 2,
        // made and one.
        scanned.createSubDirectory("one", true);
        assertEquals(2, scanned.getDirectories().size());
        // delete removes the temporary root itself, not only its contents.
        scanned.delete();
        assertFalse(Files.exists(this.root));
    }

    @Test
    void createSubFileListsItOnceAndGetSubFileMakesNothing() throws IOException {
        FDirectory directory = FDirectory.of(this.root);
        FFile file = directory.createSubFile("n.txt");
        assertTrue(file.isExited());
        assertEquals(List.of(file), directory.getFiles());
        assertThrows(IOException.class, () -> directory.createSubFile("n.txt"));

        FFile named = directory.getSubFile("m.txt");
        assertEquals(this.root.resolve("m.txt"), named.getPathObject());
        assertFalse(named.isExited());

        directory.getSubFile("n.txt").delete();
        // n.txt was deleted through a separate object from getSubFile, and recreating it must
        // still leave a single listed entry.
        directory.createSubFile("n.txt");
        assertEquals(1, directory.getFiles().size());
        directory.clear();
        assertFalse(file.isExited());
    }

    @Test
    void clearKeepsFolderAndDeleteRemovesTree(@TempDir Path outside) throws IOException {
        Files.createDirectories(this.root.resolve("sub/deep"));
        Files.createFile(this.root.resolve("sub/deep/f.txt"));
        Files.createFile(this.root.resolve("g.txt"));

        FDirectory directory = FDirectory.of(this.root);
        // clear removes nested content such as sub/deep/f.txt but keeps the folder and empties
        // both listings.
        directory.clear();
        assertTrue(directory.isExited());
        assertEquals(0, this.root.toFile().list().length);
        assertTrue(directory.getFiles().isEmpty() && directory.getDirectories().isEmpty());

        Files.createDirectories(this.root.resolve("sub/deep"));
        Files.createFile(this.root.resolve("sub/deep/f.txt"));
        Files.createFile(outside.resolve("keep.txt"));
        // out points outside the tree and up loops back to root; delete must remove the links
        // without following them, so keep.txt survives and the loop does not recurse.
        Files.createSymbolicLink(this.root.resolve("sub/out"), outside);
        Files.createSymbolicLink(this.root.resolve("sub/up"), this.root);
        FDirectory again = FDirectory.of(this.root);
        again.delete();
        assertFalse(Files.exists(this.root));
        assertThrows(IOException.class, again::delete);
        assertTrue(Files.exists(outside.resolve("keep.txt")));
    }
}
