// Stand-in for the JSON library's converter: hands on to Gson.
package unnamed;

import com.google.gson.Gson;

public class JsonConverter {
    public String toJson(Object value) {
        return new Gson().toJson(value);
    }
}
