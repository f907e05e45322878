package LogFilter;

// Starts LogFilter: the View builds the settings, the Controller and the window
class Main {
  public static void main(String[] args) {
    // The View's constructor does all the work; main only creates it.
    new View();
  }
}
