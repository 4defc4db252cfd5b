/*
 * Declares a class whose companion object holds no members.
 */
package de.talnolor.trm

class TrmTariffProductDataFactory {
    companion object {

    }
}
