/*
 * Gson-mapped record holding a number, a title and a list of message strings, plus static helpers.
 * loadMessages parses a JSON array of these records. It reads a copy in the app's files directory
 * when one exists and the bundled asset otherwise. getTitles turns a loaded list into its titles.
 */
package com.cyrira.entity;

import android.content.Context;

import textio.StreamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MessageEntry
{
    @SerializedName("number")
    public int number;
    @SerializedName("title")
    public String title;

    @SerializedName("messages")
    public ArrayList<String> messages;
    /**
     * Titles keep list order, a null title stays null in the array, and an empty list gives an
     * empty array.
     */
    public static String[] getTitles(ArrayList<MessageEntry> messageEntries)
    {
        String[] titles = new String[messageEntries.size()];
        for (int i = 0; i < messageEntries.size(); i++)
        {
            titles[i] = messageEntries.get(i).title;
        }
        return titles;
    }
    public static ArrayList<MessageEntry> loadMessages(Context context)
    {
        InputStream is = null;
        File myFile = new File(context.getFilesDir(), "MessageStore.xml");
        // Despite the .xml name, the content is parsed as JSON.
        if (myFile.exists())
        {
            System.out.println("open file from cache");
            try
            {
                is = new FileInputStream(myFile);
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
                System.out.println("open file from cache" + e.getMessage());
            }

        } else
        {
            System.out.println("open file from data");
            try
            {
                is = context.getAssets().open("Data/" + "MessageStore.xml");

            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        if (is != null)
        {
            String jsonData = StreamUtil.readText(is);
            Gson gson = new Gson();
            return gson.fromJson(jsonData, new TypeToken<ArrayList<MessageEntry>>(){}.getType());
        }
        // If neither source could be opened, the result is an empty list, not null.
        return new ArrayList<>();
    }
}
