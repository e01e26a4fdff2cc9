package cn.elvomex.tools.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * <p>一个文件夹。</p>
 * <p>维护了一份存储子文件、子文件夹的列表。</p>
 */
public class FDirectory {
    /**
     * 文件夹绝对路径。
     */
    private final String path;
    /**
     * 绝对路径对象。
     */
    private final Path pathObject;
    /**
     * 子文件列表。
     */
    private final ArrayList<FFile> files = new ArrayList<>();
    /**
     * 子文件夹列表。
     */
    private final ArrayList<FDirectory> directories = new ArrayList<>();

    /**
     * 构造器。<br>
     * 请尽量避免使用此构造器，可以直接使用FDirectory.of()。
     * @param path 文件夹绝对路径。
     * @param pathObject 文件夹的路径对象。
     */
    protected FDirectory(String path, Path pathObject) {
        this.path = path;
        this.pathObject = pathObject;

        // Construction scans the disk at once. Because refresh builds an FDirectory for every
        // subfolder, creating one object walks the whole tree below it, and each subfolder is
        // scanned again in its own constructor.
        if (this.isExited()) {
            this.refresh();
        }
    }

    /**
     * 根据给出的路径创建一个FDirectory。
     * @param directoryPath 文件夹路径。
     * @return 文件夹对象。
     */
    public static @NotNull FDirectory of(String directoryPath) {
        Path pathObject = Path.of(directoryPath);
        return FDirectory.of(pathObject);
    }

    /**
     * 根据给出的路径对象创建一个FDirectory。
     * @param pathObject 文件夹路径对象。
     * @return 文件夹对象。
     */
    @Contract("_ -> new")
    public static @NotNull FDirectory of(@NotNull Path pathObject) {
        // 是否为绝对路径
        if (!pathObject.isAbsolute()) {
            // Relative paths are resolved against the working directory at this moment, so equals
            // and hashCode compare absolute path strings. Paths are not normalized, so "a/../b"
            // and "b" count as different.
            pathObject = pathObject.toAbsolutePath();
        }

        return new FDirectory(pathObject.toString(), pathObject);
    }

    /**
     * 创建此文件夹。
     * @param allowExisted 允许已经存在。
     * @throws IOException 此文件夹已存在。
     */
    public void create(boolean allowExisted) throws IOException {
        if (this.isExited() && !allowExisted) {
            throw new IOException("Directory already exists: " + this.path);
        }
        // createDirectories also creates missing parent folders and does not fail when the folder
        // already exists, so the allowExisted check above is the only guard.
        Files.createDirectories(this.pathObject);
    }

    /**
     * 是否存在此文件夹
     * @return 是
     */
    public boolean isExited() {
        return this.pathObject.toFile().exists()
                && this.pathObject.toFile().isDirectory();
    }

    /**
     * <p>刷新此文件夹对象维护的文件夹列表的内容。</p>
     * <p>会获取此文件夹在硬盘上的实际内容并写入维护的列表中。</p>
     * @throws RuntimeException 此文件夹不存在。
     */
    public void refresh() {
        if (!this.isExited()) {
            throw new RuntimeException("Directory not found: " + this.path);
        }
        // 先清空旧内容，避免重复刷新时产生重复条目
        this.files.clear();
        this.directories.clear();
        String[] fileOrDirList = this.pathObject.toFile().list();
        // 无法读取文件夹内容
        if (fileOrDirList == null) {
            // The lists were already emptied above, so an unreadable folder ends up looking like
            // an empty one rather than raising an error.
            this.files.clear();
            return;
        }
        // 遍历，把读到的东西全都加进列表里
        for (String fileOrDir : fileOrDirList) {
            Path fileOrDirPath = this.pathObject.resolve(fileOrDir);

            // Links are not followed: a link, pipe or socket is listed as a file, so delete removes
            // the entry itself and never what a link points to.
            if (!Files.isDirectory(fileOrDirPath, LinkOption.NOFOLLOW_LINKS)) {
                this.files.add(FFile.of(fileOrDirPath));
            } else {
                this.directories.add(FDirectory.of(fileOrDirPath));
            }
        }
    }

    /**
     * 清空维护的列表，并删除列表中引用的内容。
     * @apiNote 此方法会将该对象底下的文件夹、文件全部删除。
     * @throws RuntimeException 出现异常。
     */
    public void clear() {
        try {
            for (FFile file : this.files) {
                file.delete();
            }
            for (FDirectory directory : this.directories) {
                directory.delete();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // 删除中途失败时，已删除的条目也移出列表，再次清空不会因它们失败
            this.files.removeIf(file -> !file.isExited());
            this.directories.removeIf(directory -> !directory.isExited());
        }
        this.files.clear();
        this.directories.clear();
    }

    /**
     * 删除此文件夹。
     * @throws IOException 没有这个文件夹。
     */
    public void delete() throws IOException {
        if (!this.isExited()) {
            throw new IOException("Directory not found: " + this.path);
        }
        // Contents must be removed first because Files.delete refuses a non-empty directory. Clear
        // only deletes what the lists hold, so entries added on disk after the last refresh still
        // make this call fail.
        this.clear();
        Files.delete(this.pathObject);
    }

    /**
     * 在此文件夹中创建一个文件。
     * @param fileName 文件名。
     * @return 新创建的FFile
     * @throws IOException 该文件已存在。
     */
    public FFile createSubFile(String fileName) throws IOException {
        FFile file = this.getSubFile(fileName);
        file.create();
        if (!this.files.contains(file)) {
            this.files.add(file);
        }
        return file;
    }

    /**
     * 执行FFile.of()，但是我帮你把路径搓好了。
     * @param fileName 文件名
     * @return FFile文件对象。
     */
    public FFile getSubFile(String fileName) {
        Path filePath = this.pathObject.resolve(fileName);
        return FFile.of(filePath);
    }

    /**
     * 在此文件夹底下创建子文件夹。
     * @param directoryName 文件夹名称。
     * @param allowExisted 允许该文件夹已经存在。
     * @return 新创建的FDirectory文件夹。
     * @throws IOException 该文件夹已经存在但是没开{@code allowExisted}。
     */
    public FDirectory createSubDirectory(String directoryName, boolean allowExisted) throws IOException {
        Path directoryPath = this.pathObject.resolve(directoryName);

        FDirectory directory = FDirectory.of(directoryPath);
        directory.create(allowExisted);
        if (!this.directories.contains(directory)) {
            this.directories.add(directory);
        }
        return directory;
    }

    /**
     * 创建子文件夹。一般用法，类似于{@code mkdir}。
     * @param directoryName 文件夹名称。
     * @return 新创建的FDirectory文件夹。
     * @throws IOException 该文件夹已经存在。
     */
    public FDirectory createSubDirectory(String directoryName) throws IOException {
        return this.createSubDirectory(directoryName, false);
    }

    /**
     * 是否与其它文件夹相等。
     * @param obj 另一个文件夹对象。
     * @return 是否。
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FDirectory
                && ((FDirectory) obj).path.equals(this.path);
    }

    /**
     * 哈希码。
     * @return 路径的哈希码。
     */
    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    /* Getters */
    public String getPath() {
        return path;
    }

    public Path getPathObject() {
        return pathObject;
    }

    public ArrayList<FDirectory> getDirectories() {
        // This returns the live internal list, so caller changes affect what clear and delete
        // remove.
        return directories;
    }

    public ArrayList<FFile> getFiles() {
        return files;
    }
}
