/*
 * Keeps recipe rows in one SQLite table and hands out a single shared helper through getInstance.
 * addItems inserts a row with the favorite flag cleared, and setFavoriteById later sets or clears
 * that flag. getFavoriteRowList and searchByFavorites select rows whose flag is stored as 1.
 * getRowByType turns matching rows into ListItem objects, and the per-id getters each read one
 * column, returning a fixed fallback text or 0 when no row has the id. onCreate builds the table
 * from CREATE_TABLE, and onUpgrade drops and rebuilds it.
 */
package com.norrotra.chickensaladrecipes.datas

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.norrotra.chickensaladrecipes.models.ListItem

/**
 * SQLiteOpenHelper opens the file lazily, so the first readableDatabase or writableDatabase access
 * runs onCreate for a new file, or onUpgrade when the stored version is below DB_VERSION.
 */
class DatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    companion object {
        private const val DB_NAME = "chocolateCake.db"
        private const val TABLE_NAME = "chocolateCakeTable"
        /**
         * Raising this value makes onUpgrade run on existing installs, which deletes every stored
         * recipe and favorite flag.
         */
        private const val DB_VERSION = 1

        val COL_ID = "_id"
        val COL_NAME = "name"
        val COL_TYPE = "type"
        val COL_IMAGE_URL = "imageUrl"
        val COL_TOTAL_TIME= "total_time"
        val COL_SERVE = "serve"
        val COL_INGREDIENTS = "ingredients"
        val COL_INSTRUCTION = "instruction"
        val COL_FAVORITE = "favorite"

        /**
         * SQLite has no separate boolean storage class, so booleans put through ContentValues are
         * stored as the integers 1 and 0; this is why the favorite filters compare against the
         * string "1".
         */
        private val CREATE_TABLE = (" CREATE TABLE " + TABLE_NAME + " ( " + COL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_NAME + " TEXT, "
                + COL_TYPE + " TEXT, " + COL_IMAGE_URL + " TEXT, "
                + COL_TOTAL_TIME + " TEXT, " + COL_SERVE + " TEXT, "
                + COL_INGREDIENTS + " TEXT, " + COL_INSTRUCTION + " TEXT, "
                + COL_FAVORITE + " BOOLEAN )")

        /**
         * Reads look columns up by name through getColumnIndexOrThrow, so the order here does not
         * matter, but any column read from a list cursor must appear in this array.
         */
        private val COLUMN = arrayOf( COL_ID, COL_NAME, COL_TYPE,
            COL_IMAGE_URL, COL_TOTAL_TIME, COL_SERVE,
            COL_INGREDIENTS, COL_INSTRUCTION, COL_FAVORITE)

        @SuppressLint("StaticFieldLeak")
        private var instance: DatabaseHelper? = null

        /**
         * The first call builds the helper with the context it is given, and every later call
         * returns that same instance, ignoring its own context argument.
         */
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context)
            }
            return instance as DatabaseHelper
        }
    }
    /**
     * Returns one ListItem for each row whose favorite value equals 1, in the order SQLite yields
     * them, or an empty list when no row is marked.
     */
    fun getFavoriteRowList(): List<ListItem> {
        val listItems = ArrayList<ListItem>()
        val db = writableDatabase
        val cursor = db.query(
            TABLE_NAME,
            COLUMN,
            "$COL_FAVORITE = ?",
            arrayOf("1"),
            null, null, null,null
        )
        // On an empty result moveToFirst returns false, so the loop never runs, but the cursor is
        // still closed.
        cursor?.let {
            if (it.moveToFirst()) {
                do {
                    // Retrieve data from the cursor
                    val listItem = ListItem()

                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is not in
                    // the COLUMN projection, so a new field read here must also be added there.
                    listItem.id = it.getInt(it.getColumnIndexOrThrow(COL_ID))
                    listItem.name = it.getString(it.getColumnIndexOrThrow(COL_NAME))
                    listItem.type = it.getString(it.getColumnIndexOrThrow(COL_TYPE))
                    listItem.imageUrl = it.getString(it.getColumnIndexOrThrow(COL_IMAGE_URL))
                    listItem.totalTime = it.getString(it.getColumnIndexOrThrow(COL_TOTAL_TIME))
                    listItem.serve = it.getString(it.getColumnIndexOrThrow(COL_SERVE))
                    listItem.ingredient = it.getString(it.getColumnIndexOrThrow(COL_INGREDIENTS))
                    listItem.instruction = it.getString(it.getColumnIndexOrThrow(COL_INSTRUCTION))

                    listItems.add(listItem)
                } while (it.moveToNext())
            }
            it.close()
        }

        return listItems
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Dropping the table before calling onCreate avoids a "table already exists" error, at the
        // cost of all existing rows.
        db.execSQL(" DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Returns the new row's _id, or 0 when the insert fails. insert reports failure as -1, and
     * this method maps that to 0. Because AUTOINCREMENT ids start at 1, the first successful
     * insert returns 1, and 0 can never be a real id.
     */
    fun addItems(
        name: String,
        type: String,
        imageUrl: String,
        totalTime: String,
        serve: String,
        ingredients: String,
        instructions: String
    ): Long {
        val database = this.readableDatabase
        val values = ContentValues().apply {
            put(COL_NAME, name)
            put(COL_TYPE, type)
            put(COL_IMAGE_URL, imageUrl)
            put(COL_TOTAL_TIME, totalTime)
            put(COL_SERVE, serve)
            put(COL_INGREDIENTS, ingredients)
            put(COL_INSTRUCTION, instructions)
            // Every new row starts unfavorited. setFavoriteById is the only method here that
            // changes the flag afterwards.
            put(COL_FAVORITE, false)
        }
        val result = database.insert(TABLE_NAME, null, values)
        // On success the connection is closed before returning. The helper reopens it on the next
        // readableDatabase or writableDatabase access.
        return if (result > 0) {
            database.close()
            result
        } else {
            0
        }
    }
    /**
     * Matches type exactly with SQLite's default binary comparison, so "Salad" and "salad" select
     * different rows. The trailing space in the selection is only SQL whitespace.
     */
    fun getRowByType(type: String): List<ListItem> {
        val listItems = ArrayList<ListItem>()
        val db = writableDatabase
        val cursor = db.query(
            TABLE_NAME,
            COLUMN,
            "$COL_TYPE = ? ",
            arrayOf(type),
            null, null, null,null
        )
        cursor?.let {
            if (it.moveToFirst()) {
                do {
                    // Retrieve data from the cursor

                    val listItem = ListItem()

                    listItem.id = it.getInt(it.getColumnIndexOrThrow(COL_ID))
                    listItem.name = it.getString(it.getColumnIndexOrThrow(COL_NAME))
                    listItem.type = it.getString(it.getColumnIndexOrThrow(COL_TYPE))
                    listItem.imageUrl = it.getString(it.getColumnIndexOrThrow(COL_IMAGE_URL))
                    listItem.totalTime = it.getString(it.getColumnIndexOrThrow(COL_TOTAL_TIME))
                    listItem.serve = it.getString(it.getColumnIndexOrThrow(COL_SERVE))
                    listItem.ingredient = it.getString(it.getColumnIndexOrThrow(COL_INGREDIENTS))
                    listItem.instruction = it.getString(it.getColumnIndexOrThrow(COL_INSTRUCTION))

                    listItems.add(listItem)
                } while (it.moveToNext())
            }
            it.close()
        }

        return listItems
    }
    // Function to get name by ID
    fun getNameById(id: Int): String {
        val db = readableDatabase
        // This text is returned when no row has the id, for example an id from a deleted or
        // never-inserted row. Callers cannot tell it apart from a recipe actually named this way.
        var name = "No Name Found"
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(COL_NAME),
            "$COL_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            // The projection holds only COL_NAME, so getColumnIndex finds it at index 0. A stored
            // SQL NULL would come back from getString as null.
            name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        }
        cursor.close()
        return name
    }
    // Function to get type by ID
    fun getTypeById(id: Int): String {
        val db = readableDatabase
        // Fallback text for an unknown id; getServeById, getTotalTimeById, getIngredientsById and
        // getInstructionsById below follow the same query, read and close sequence with their own
        // fallback texts.
        var type = "No Type Found"
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(COL_TYPE),
            "$COL_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
        }
        cursor.close()
        return type
    }
    // Function to get serve by ID
    fun getServeById(id: Int): String {
        val db = readableDatabase
        var serve = "No Serve Found"
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(COL_SERVE),
            "$COL_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            serve = cursor.getString(cursor.getColumnIndex(COL_SERVE))
        }
        cursor.close()
        return serve
    }

    // Function to get total time by ID
    fun getTotalTimeById(id: Int): String {
        val db = readableDatabase
        var totalTime = "No Total Time Found"
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(COL_TOTAL_TIME),
            "$COL_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            totalTime = cursor.getString(cursor.getColumnIndex(COL_TOTAL_TIME))
        }
        cursor.close()
        return totalTime
    }

    // Function to get ingredients by ID
    fun getIngredientsById(id: Int): String {
        val db = readableDatabase
        // Ingredients are stored as one TEXT value, so any list structure inside it is kept by
        // whatever format the caller used with addItems.
        var ingredients = "No Ingredients Found"
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(COL_INGREDIENTS),
            "$COL_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            ingredients = cursor.getString(cursor.getColumnIndex(COL_INGREDIENTS))
        }
        cursor.close()
        return ingredients
    }
    // Function to get instructions by ID
    fun getInstructionsById(id: Int): String {
        val db = readableDatabase
        var instructions = "No Instructions Found"
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(COL_INSTRUCTION),
            "$COL_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            instructions = cursor.getString(cursor.getColumnIndex(COL_INSTRUCTION))
        }
        cursor.close()
        return instructions
    }
    // Function to get image URL by ID
    fun getImageUrlById(id: Int): String {
        val db = readableDatabase
        // Callers loading an image receive this plain text instead of a URL when the id is
        // missing.
        var imageUrl = "No Image Found"
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(COL_IMAGE_URL),
            "$COL_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            imageUrl = cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL))
        }
        cursor.close()
        return imageUrl
    }

    // Function to set favorite status by ID
    fun setFavoriteById(id: Int, isFavorite: Boolean) {
        val values = ContentValues()
        values.put(COL_FAVORITE, isFavorite)
        val db = writableDatabase
        // update returns the number of rows changed, and that count is discarded, so an unknown id
        // changes nothing and raises no error.
        db.update(TABLE_NAME, values, "$COL_ID = ?", arrayOf(id.toString()))
    }
    /**
     * Returns 1 after setFavoriteById(id, true), and 0 after setFavoriteById(id, false) or a fresh
     * insert. A missing id also yields 0, the initial favoriteStatus.
     */
    fun getFavoriteById(id: Int): Int {
        val db = readableDatabase
        var favoriteStatus= 0
        val cursor = db.query(
            TABLE_NAME,
            arrayOf(COL_FAVORITE),
            "$COL_ID = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            favoriteStatus = cursor.getInt(cursor.getColumnIndex(COL_FAVORITE))
        }
        cursor.close()
        return favoriteStatus
    }
    /**
     * Uses the same filter as getFavoriteRowList but returns the open cursor itself, so the caller
     * owns it and must close it after reading.
     */
    fun searchByFavorites(): Cursor {
        val db = readableDatabase
        return db.query(
            TABLE_NAME, COLUMN, "$COL_FAVORITE = ?",
            arrayOf("1"),  // Only fetch where favorite = 1
            null, null, null, null
        )
    }

}
