package com.norrotra.chickensaladrecipes.datas

import android.content.Context

import com.norrotra.chickensaladrecipes.models.ListItem

import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

object Data {
    /**
     * Every item comes from one JSON array. The result is empty when the asset cannot be read or
     * parsed.
     */
    fun allData(context: Context) : ArrayList<ListItem>{
        val allItem = ArrayList<ListItem>()
        allItem.addAll(getRecipeItems(context, "chicken_salad_recipes"))
        return allItem
    }

    private fun getRecipeItems(context: Context, arrayName: String) : ArrayList<ListItem>{
        val recipeItems = ArrayList<ListItem>()
        try {
            val obj = JSONObject(loadJsonFromAssets(context))
            val m_jArry = obj.getJSONArray(arrayName)
            for (i in 0 until m_jArry.length()) {
                val jo_inside = m_jArry.getJSONObject(i)
                // A missing key throws JSONException. Read order differs from the ListItem
                // argument order, where imageUrl comes third.
                val name = jo_inside.getString("name")
                val type = jo_inside.getString("type")
                val time = jo_inside.getString("time")
                val serve = jo_inside.getString("serve")
                val ingredients = jo_inside.getString("ingredients")
                val instructions = jo_inside.getString("instructions")
                val imageUrl = jo_inside.getString("image_url")

                //Add your values in your `ListItem` array list model
                val listItem = ListItem(name, type, imageUrl, time, serve, ingredients, instructions)
                recipeItems.add(listItem)
            }
        } catch (e: JSONException) {
            // A bad entry stops the loop, but items parsed before it are still returned.
            e.printStackTrace()
        }
        return recipeItems
    }

    /**
     * Returns null when the asset cannot be opened or read.
     */
    private fun loadJsonFromAssets(context: Context): String? {
        val file = "chicken_salad_recipes.json"
        return try {
            val JSON = context.assets.open(file)
            val size = JSON.available()
            val buffer = ByteArray(size)
            JSON.read(buffer)
            JSON.close()
            val charset: Charset = Charsets.UTF_8
            String(buffer, charset)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
