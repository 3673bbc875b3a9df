/*
 * Holds one recipe's data in mutable properties, filled one by one after the empty constructor or
 * together by the full one.
 */
package com.norrotra.chickensaladrecipes.models

class ListItem {
    var id: Int = 0
    var name: String? = null
    var imageUrl: String? = null
    var type :String? = null
    var isFavorite: Boolean = false
    var totalTime: String? = null
    var serve: String? = null
    var ingredient: String? = null
    var instruction: String? = null


    constructor()
    /**
     * Sets every text field but leaves id at 0 and isFavorite false.
     */
    constructor(name: String, type: String, imageUrl: String, totalTime: String, serve: String, ingredient: String, instruction: String) {
        this.name = name
        this.imageUrl = imageUrl
        this.type = type
        this.totalTime = totalTime
        this.serve = serve
        this.ingredient = ingredient
        this.instruction = instruction
    }
}
