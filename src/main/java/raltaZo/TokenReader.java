/*
 * Splits a string on a delimiter, one token per nextToken call. position marks the first unread
 * character: each call returns the text up to the next delimiter and skips past it, or the rest
 * when none is left, then an empty string once exhausted. For "a,b" with ",", calls yield "a",
 * "b", then an empty string.
 */
package raltaZo;

public class TokenReader {
   private String source;
   private String delimiter;
   private int position = 0;
   private int matchIndex = 0;
   public TokenReader(String str, String delim) {
      this.source = str;
      this.delimiter = delim;
   }
   public String nextToken() {
      if(this.position == this.source.length())
         return "";
      else {
         String tok;
         this.matchIndex = this.source.indexOf(this.delimiter, this.position);
         if(this.matchIndex == -1)  {
            tok = this.source.substring(this.position);
            this.position = this.source.length();
         } else {
            tok = this.source.substring(this.position, this.matchIndex);
            this.position = this.matchIndex + this.delimiter.length();
         }
         return tok;
      }
   }
   public String remainder() {
      return this.source.substring(this.position);
   }
}
