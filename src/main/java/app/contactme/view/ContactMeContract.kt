/*
 * Declares the contact screen contract, which inherits BarcodeContract and adds no members.
 */
package app.contactme.view

import app.ticket.BarcodeContract

interface ContactMeContract : BarcodeContract
