/*
 * Builds the recipe list from the bundled asset chicken_salad_recipes.json. loadJsonFromAssets
 * reads the whole file into a string, and getRecipeItems parses it and maps each object in the
 * named array to a ListItem. allData is the entry point and returns those items in file order.
 * Read or parse failures are printed, and the result is then a shorter or empty list, never an
 * exception.
 */
package com.norrotra.chickensaladrecipes.datas

import android.content.Context

import com.norrotra.chickensaladrecipes.models.ListItem

import org.json.JSONException
import org.json.JSONObject

object Data {
    fun allData(context: Context) : ArrayList<ListItem>{
        val allItem = ArrayList<ListItem>()
        allItem.addAll(getRecipeItems(context, "chicken_salad_recipes"))
        return allItem
    }

    /**
     * On a JSONException, such as bad JSON or a missing key, the loop stops and the items parsed
     * before it are returned; if the third object lacks "serve", only the first two come back.
     */
    private fun getRecipeItems(context: Context, arrayName: String) : ArrayList<ListItem>{
        val recipeItems = ArrayList<ListItem>()
        try {
            val obj = JSONObject(loadJsonFromAssets(context))
            val recipeArray = obj.getJSONArray(arrayName)
            for (i in 0 until recipeArray.length()) {
                val recipeObject = recipeArray.getJSONObject(i)
                val name = recipeObject.getString("name")
                val type = recipeObject.getString("type")
                val time = recipeObject.getString("time")
                val serve = recipeObject.getString("serve")
                val ingredients = recipeObject.getString("ingredients")
                val instructions = recipeObject.getString("instructions")
                val imageUrl = recipeObject.getString("image_url")

                //Add your values in your `ListItem` array list model
                val listItem = ListItem(name, type, imageUrl, time, serve, ingredients, instructions)
                recipeItems.add(listItem)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return recipeItems
    }

    private fun loadJsonFromAssets(context: Context): String? {
        val file = "chicken_salad_recipes.json"
        return try {
            val inputStream = context.assets.open(file)
            // The buffer is sized by available() and filled with one read call, then decoded as
            // UTF-8.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
