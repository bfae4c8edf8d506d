/*
 * Saves a list of video drafts to a file with Java serialization, reads it back, and copies one
 * file's bytes into another through file channels. Each method prints and swallows its I/O errors
 * instead of throwing. Callers can see a failure only through the result: a read returns an empty
 * list when the file is missing or unreadable.
 */
package com.zaltalin.zaltalin.utils;

import com.zaltalin.zaltalin.models.pojo.VideoDraft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class IOUtils {

    public static void writeListToFile(ArrayList<VideoDraft> videoDraftsList,String path){

        // A null list writes nothing, so any existing file is left untouched.
        if(videoDraftsList==null) return;
        // Opening the stream truncates the file first, so a write that fails part way leaves a
        // partial file behind. Each element must be Serializable for writeObject to succeed.
        try (FileOutputStream fileOut = new FileOutputStream(path))
        {
            ObjectOutputStream oos = new ObjectOutputStream(fileOut);
            oos.writeObject(videoDraftsList);
            oos.close();
        }catch(Exception e)
        {
            e.printStackTrace();
        }


    }

    public static ArrayList<VideoDraft> readListFromFile(String path){

        Debug.i("readListFromFile::::path  == "+path);

        // Kept as the return value when the file is missing or any read or class lookup fails, so
        // callers never receive null.
        ArrayList<VideoDraft> storedlist = new ArrayList<VideoDraft>() ;


        try
        {
            File file = new File(path);
            if(file.exists()){

                try (FileInputStream fis = new FileInputStream(file)) {
                    ObjectInputStream in = new ObjectInputStream(fis);
                    storedlist = ((ArrayList<VideoDraft>) in.readObject());
                    in.close();
                }
            }else{
                Debug.e("readListFromFile:::: path doesn't exists");
            }


        }catch(FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        return storedlist;

    }


    public static void copyContentFromFile(File from, File to) {

        // FileOutputStream creates or truncates the destination, and try-with-resources closes
        // both channels even when the transfer throws.
        try (FileChannel src = new FileInputStream(from).getChannel();
             FileChannel dst = new FileOutputStream(to).getChannel()) {
            dst.transferFrom(src, 0, src.size());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
