/*
 * Takes one folder path, makes that folder, writes a text file into a new sub folder and a json
 * file into the folder, and reads the json back. It then lists the folder's files and each sub
 * folder's files one level deep, and finally deletes the sub folder and the json file while
 * leaving the top folder.
 */
import cn.elvomex.tools.file.FDirectory;
import cn.elvomex.tools.file.FFile;

/**
 * 示例：在给出的文件夹里建文件夹、写文本、存取json，再扫描并清理。
 */
public class Example {
    /**
     * 存成json的小对象。
     */
    static class Note {
        String title;
        int count;
    }

    public static void main(String[] args) throws Exception {
        // Any argument count other than one prints usage and exits with status 2.
        if (args.length != 1) {
            System.err.println("usage: java -cp <classpath> example/Example.java <folder>");
            System.exit(2);
        }
        FDirectory folder = FDirectory.of(args[0]);
        // Passing true lets a rerun on a folder that already exists go on instead of failing.
        folder.create(true);
        System.out.println("folder: " + folder.getPath() + " exists: " + folder.isExited());

        FDirectory sub = folder.createSubDirectory("sub", true);
        FFile text = sub.createSubFile("hello.txt");
        text.writeToFile("你好, file tools");
        System.out.println("wrote text: " + text.getPath());

        Note note = new Note();
        note.title = "example";
        note.count = 3;
        FFile json = folder.createSubFile("note.json");
        json.writeJson(note);
        Note read = json.readJson(Note.class);
        System.out.println("read json: title=" + read.title + " count=" + read.count);

        FDirectory scan = FDirectory.of(args[0]);
        for (FFile file : scan.getFiles()) {
            System.out.println("file: " + file.getName());
        }
        for (FDirectory directory : scan.getDirectories()) {
            System.out.println("folder: " + directory.getPathObject().getFileName());
            for (FFile file : directory.getFiles()) {
                System.out.println("  file: " + file.getName());
            }
        }

        // As the tests show, delete on a folder removes its contents too, so hello.txt goes with
        // sub.
        sub.delete();
        json.delete();
        System.out.println("deleted: " + sub.getPath() + ", " + json.getPath());
    }
}
