package cn.elvomex.tools.file;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * 文件。
 */
public class FFile {
    /**
     * 文件名。
     */
    private final String name;
    /**
     * 文件绝对路径。
     */
    private final String path;
    /**
     * 文件绝对路径对象。
     */
    private final Path pathObject;

    /**
     * 构造器。<br>
     * 请尽量避免使用此构造器，<br>
     * 可以直接使用{@link FFile#of(Path) FFile.of()}。
     * @param name 文件名
     * @param path 文件绝对路径
     * @param pathObject 路径对象
     */
    protected FFile(String name, String path, Path pathObject) {
        this.name = name;
        this.path = path;
        this.pathObject = pathObject;
    }

    /**
     * 创建FFile对象。
     * @param filePath 文件路径。
     * @return 文件对象。
     */
    @Contract("_ -> new")
    public static @NotNull FFile of(String filePath) {
        Path pathObject = Path.of(filePath);
        return FFile.of(pathObject);
    }

    /**
     * 创建FFile对象。
     * @param pathObject 文件路径。
     * @return 文件对象。
     */
    @Contract("_ -> new")
    public static @NotNull FFile of(@NotNull Path pathObject) {
        // 是否为绝对路径
        if (!pathObject.isAbsolute()) {
            pathObject = pathObject.toAbsolutePath();
        }

        // getFileName returns null for a root path such as "/", so this line throws a
        // NullPointerException for that input.
        return new FFile(pathObject.getFileName().toString(), pathObject.toString(), pathObject);
    }

    /**
     * 是否存在此文件。
     * @return 是
     */
    public boolean isExited() {
        // This is true for any existing entry that is not a directory, not only regular files. A
        // link counts as the entry itself, as FDirectory.refresh lists it.
        return Files.exists(this.pathObject, LinkOption.NOFOLLOW_LINKS)
                && !Files.isDirectory(this.pathObject, LinkOption.NOFOLLOW_LINKS);
    }

    /**
     * 创建文件。
     * @throws IOException 文件已经存在。
     */
    public void create() throws IOException {
        if (this.isExited()) {
            throw new IOException("File already exists: " + this.path);
        }
        Files.createFile(this.pathObject);
    }

    /**
     * 删除此文件。好危险:)
     * @throws IOException 文件不存在
     */
    public void delete() throws IOException {
        if (!this.isExited()) {
            throw new IOException("File not found: " + this.path);
        }
        Files.delete(this.pathObject);
    }

    /**
     * 将字符串写入文件。
     * @param string 字符串文本。
     * @throws IOException 文件不存在。
     */
    public void writeToFile(String string) throws IOException {
        if (!this.isExited()) {
            throw new FileNotFoundException("File not found: " + this.path);
        }
        // newBufferedWriter truncates existing content by default, so each write replaces the
        // whole file. It uses UTF-8, the same charset newBufferedReader uses in readJson.
        try (BufferedWriter writer = Files.newBufferedWriter(this.pathObject)) {
            writer.write(string);
        }
    }

    /**
     * 将Java类型对象写入此json文件内。
     * @param object 对象。
     * @throws IOException 出现异常。
     */
    public void writeJson(Object object) throws IOException {
        // The output has no pretty printing, and by default Gson drops fields whose value is null.
        Gson gson = new Gson();
        String json = gson.toJson(object);
        this.writeToFile(json);
    }

    /**
     * 读取此json文件，读成Java类型对象。
     * @param clazz 那个类。
     * @return 那个类的对象。
     * @apiNote 比如对于一个A类文件，那么需要转换成A类型对象，则<code>clazz</code>需要为<code>A.class</code>。
     * @param <T> 泛型。
     * @throws IOException 文件不存在。
     */
    public <T> T readJson(Class<T> clazz) throws IOException {
        Gson gson = new Gson();
        try (BufferedReader reader = Files.newBufferedReader(this.pathObject)) {
            // For an empty file Gson returns null instead of throwing, so callers must handle a
            // null result.
            return gson.fromJson(reader, clazz);
        }
    }

    /**
     * 是否与其它文件相等。
     * @param obj 另一个文件对象。
     * @return 是否。
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FFile
                && ((FFile) obj).path.equals(this.path);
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
    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Path getPathObject() {
        return pathObject;
    }
}
